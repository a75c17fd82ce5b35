package com.cyvedex.course.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A course members sign up to; type 1 are the ones the home search lists.
 */
@Getter
@Setter
@Table(name = "course")
public class Course extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String title;
    private String info;
    private String iconUrl;
    private String categoryId;
    private Integer type;
    private Boolean isRelease;
    private Boolean isEnableCommentAudit;
}
