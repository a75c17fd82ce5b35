package com.cyvedex.coweb.domain;

import com.cyvedex.domain.BaseDomain;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * 小程序搜索模块: a module the platform (appId "0") offers to the home-page search.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "coweb_mini_program_search")
public class MiniProgramSearch extends BaseDomain {

    private static final long serialVersionUID = 1L;

    @NotBlank(message = "名称不能为空")
    private String name;
    /**
     * What the module searches (MiniProgramSearchSignEnum).
     */
    @NotBlank(message = "标识不能为空")
    private String sign;
    private Integer seqNum;

    /**
     * Whether the app asked about has chosen the module.
     */
    @Transient
    private Boolean checked = false;
}
