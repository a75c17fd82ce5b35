/*
 * Holds one stored report: the source it names, the source's type, the member who reported it, the
 * reason, and an optional other reason and image.
 */
package com.cyvedex.bbs.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * One member's report of a source (a post).
 */
@Getter
@Setter
@Table(name = "report")
public class Report extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String sourceId;
    /**
     * Together with sourceId, it names the reported source, and the admin list filters on it.
     */
    private Integer sourceType;
    private String reportMemberId;
    private String reportReason;
    private String otherReason;
    private String imgUrl;
}
