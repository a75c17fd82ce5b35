/*
 * Reads a page of a source's top-level comments and attaches their replies using two queries: one
 * paged query for the top level and one IN query for all replies of that page. Replies are matched
 * to their parents in memory. Every comment returned, reply or not, is formatted with a display
 * time and an ownership flag for the viewing member.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.advice.DateTimeUtil;
import com.cyvedex.base.domain.Comment;
import com.cyvedex.base.persistence.CommentMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Comments and their replies.
 */
@Service
public class CommentService extends BaseService<Comment> {

    /**
     * The parentId of a top-level comment.
     */
    public static final String TOP_PARENT_ID = "11111111111111111111111111111111";

    @Autowired
    private CommentMapper commentMapper;

    @Override
    public CrudMapper<Comment> getMapper() {
        return commentMapper;
    }

    /**
     * A page of the source's live top-level comments, newest first, each with its live replies
     * (oldest first) in subComments; a null auditStatus takes every status. createTimeStr is set,
     * and isOwner on those of the member.
     */
    public List<Comment> selectCommentPage(String sourceId, Integer auditStatus, Page page, String memberId) {
        // Top level means parentId equals TOP_PARENT_ID; replies are the rows whose parentId is
        // the id of a top-level comment.
        page.eq("sourceId", sourceId).eq("parentId", TOP_PARENT_ID).eq("isDeleted", false).orderBy("createTime desc");
        if (auditStatus != null) {
            page.eq("auditStatus", auditStatus);
        }
        List<Comment> list = selectPage(page);
        // Skips the reply query when the page is empty, so in() is never given an empty id array.
        if (list.isEmpty()) {
            return list;
        }
        JpaCriteria replies = JpaCriteria.builder().in("parentId", list.stream().map(Comment::getId).toArray()).eq("isDeleted", false)
                .orderBy("createTime");
        // The same audit filter applies to replies, so a page filtered by status shows only
        // replies of that status.
        if (auditStatus != null) {
            replies.eq("auditStatus", auditStatus);
        }
        List<Comment> subComments = selectList(replies);
        // Nested scan: each reply is checked against each comment, so the cost is page size times
        // reply count. Children keep the createTime order of the reply query.
        for (Comment comment : list) {
            List<Comment> children = new ArrayList<>();
            for (Comment reply : subComments) {
                if (Objects.equals(reply.getParentId(), comment.getId())) {
                    children.add(format(reply, memberId));
                }
            }
            comment.setSubComments(children);
            format(comment, memberId);
        }
        return list;
    }

    private static Comment format(Comment comment, String memberId) {
        comment.setCreateTimeStr(DateTimeUtil.convertFormat(comment.getCreateTime()));
        comment.setIsOwner(memberId != null && memberId.equals(comment.getMemberId()));
        return comment;
    }
}
