package com.cyvedex.coweb.domain;

import com.cyvedex.domain.BaseDomain;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;

import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * 小程序页面标题: the title the platform (appId "0") gives a mini-program page.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "coweb_mini_program_page_title")
public class MiniProgramPageTitle extends BaseDomain {

    private static final long serialVersionUID = 1L;

    /**
     * The page, as the mini-program names it.
     */
    @NotBlank(message = "页面不能为空")
    private String pageKey;
    @NotBlank(message = "标题不能为空")
    private String title;
}
