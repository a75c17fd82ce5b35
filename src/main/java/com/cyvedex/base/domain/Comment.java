package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A comment on a source (post, activity, article, course), or a reply to another comment.
 * Top-level comments carry CommentService.TOP_PARENT_ID as their parentId.
 */
@Getter
@Setter
@Table(name = "comment")
public class Comment extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String sourceId;
    private Integer sourceType;
    private String memberId;
    private String openId;
    private String parentId;
    private String content;
    private Integer auditStatus;

    @Transient
    private String createTimeStr;
    @Transient
    private Boolean isOwner;
    @Transient
    private List<Comment> subComments;
}
