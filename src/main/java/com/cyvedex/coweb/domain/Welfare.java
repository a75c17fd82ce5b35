/*
 * Maps a coweb_welfare row and requires a non-blank title on validation. JSON leaves out null
 * fields, and content is @Transient, so it is never read from or written to this table's columns.
 */
package com.cyvedex.coweb.domain;

import com.cyvedex.domain.BaseDomain;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import javax.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * 校友福利 (单图文): an item whose text is kept in a Content row.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "coweb_welfare")
public class Welfare extends BaseDomain {

    private static final long serialVersionUID = 1L;

    @NotBlank(message = "标题不能为空")
    private String title;
    private String imgUrl;
    private String categoryId;
    private Integer status;
    private String contentId;

    @Transient
    private String content;
}
