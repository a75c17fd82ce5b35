/*
 * Maps an article row of single_content; implementing Praisable and Sharable lets the
 * sourceIsValid hooks of the praise and share controllers return it.
 */
package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import lombok.Getter;
import lombok.Setter;

/**
 * A single article (image and text) of an app.
 */
@Getter
@Setter
@Table(name = "single_content")
public class SingleContent extends BaseDomain implements Praisable, Sharable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String imgUrl;
    private String content;
    private String categoryId;
    private Boolean isDisplay;
    private Boolean isEnableCommentAudit;

    /**
     * Not a column of the table; the value lives only on the object.
     */
    @Transient
    private Boolean isPraise;
}
