package com.cyvedex.coweb.domain;

import com.cyvedex.domain.BaseDomain;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;

import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * 应用搜索模块: a search module given to an app, with the name the app shows and the category or
 * tag (type, param) it limits the search to.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "coweb_mini_program_search_app")
public class MiniProgramSearchApp extends BaseDomain {

    private static final long serialVersionUID = 1L;

    @NotBlank(message = "搜索模块不能为空")
    private String miniProgramSearchId;
    private String sign;
    private String showName;
    /**
     * MiniProgramSearchAppTypeEnum: "categoryId" or "tagId".
     */
    private String type;
    private String param;
}
