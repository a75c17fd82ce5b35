package com.cyvedex.bbs.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A post of the forum, by a member or by the admin (memberId "admin"). type TEXT is a plain
 * post, ACTIVITY announces the activity sourceId. A post shows in the feed when auditStatus is
 * AUDIT and isReportAudit is true; too many reports set isReportAudit false, unless an admin
 * accepted the post (isAccepted).
 */
@Getter
@Setter
@Table(name = "information")
public class Information extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String memberId;
    private String categoryId;
    private String areaId;
    private String tagInfo;
    private String title;
    private String content;
    private String imgUrl;
    private String address;
    private String phone;
    private String areaCode;
    private String appellation;
    private Integer type;
    private String sourceId;
    private Integer auditStatus;
    private Boolean isAutoAudit;
    private String unAutoAuditedReason;
    private Boolean isReportAudit;
    private Boolean isAccepted;
    private Boolean isEnableComment;
    private Boolean isEnableCommentAudit;
}
