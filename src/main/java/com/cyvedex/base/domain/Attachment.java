package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A banner or ad slot: an image (url) that links to href.
 */
@Getter
@Setter
@Table(name = "attachment")
public class Attachment extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String categoryId;
    private String name;
    private String href;
    private String url;
    private String note;
    private Integer seqNum;
    private Long fileSize;
}
