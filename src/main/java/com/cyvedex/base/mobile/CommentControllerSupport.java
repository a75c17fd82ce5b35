package com.cyvedex.base.mobile;

import com.cyvedex.base.domain.Comment;
import com.cyvedex.base.enums.CommentAuditStatusEnum;
import com.cyvedex.base.service.CommentService;
import com.cyvedex.base.service.SourceDataService;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.simple.mybatis.Page;

import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Comments of members on the sources a subclass accepts. An audited comment counts in the
 * source's commentQuantity. The subclass maps the paths and supplies the hooks.
 */
public abstract class CommentControllerSupport extends SimpleController {

    /**
     * The source commented on, or null when it cannot be commented.
     */
    protected abstract GenericDomain sourceIsValid(String sourceId, int sourceType);

    protected abstract CommentService getCommentService();

    protected abstract String getLoginMemberId(HttpServletRequest request, HttpServletResponse response);

    /**
     * Starts the pause a member keeps between two comments on the source.
     */
    protected abstract void addSpaceLock(String memberId, String sourceId);

    /**
     * Refuses a comment within the pause.
     */
    protected abstract void checkSpaceLock(String memberId, String sourceId);

    protected abstract SourceDataService getSourceDataService();

    /**
     * Saves the member's comment (a reply if parentId names a comment of the same source); the
     * answer's data is the comment. extra is not kept.
     */
    public RestResponse publishComment(String memberId, String content, String sourceId, Integer sourceType, Integer auditStatus,
            String parentId, Object extra, HttpServletRequest request, HttpServletResponse response) {
        return publish(memberId, null, content, sourceId, sourceType, auditStatus, parentId);
    }

    /**
     * As publishComment, by a WeChat user known only by openId.
     */
    public RestResponse publishCommentOpenId(String openId, String content, String sourceId, Integer sourceType, Integer auditStatus,
            String parentId, Object extra, HttpServletRequest request, HttpServletResponse response) {
        return publish(null, openId, content, sourceId, sourceType, auditStatus, parentId);
    }

    private RestResponse publish(String memberId, String openId, String content, String sourceId, Integer sourceType,
            Integer auditStatus, String parentId) {
        Checker.checkBlank(sourceId, "来源id");
        Checker.checkBlank(content, "评论内容");
        Checker.checkNull(sourceType, "来源类型");
        String who = memberId != null ? memberId : openId;
        checkSpaceLock(who, sourceId);
        if (sourceIsValid(sourceId, sourceType) == null) {
            return RestResponse.error("评论对象不存在");
        }
        if (StringUtil.isNotBlank(parentId)) {
            Comment parent = getCommentService().selectById(parentId);
            if (parent == null || Boolean.TRUE.equals(parent.getIsDeleted()) || !sourceId.equals(parent.getSourceId())) {
                return RestResponse.error("回复的评论不存在");
            }
        }
        Comment comment = new Comment();
        comment.setAppId(getAppId());
        comment.setMemberId(memberId);
        comment.setOpenId(openId);
        comment.setContent(content);
        comment.setSourceId(sourceId);
        comment.setSourceType(sourceType);
        comment.setAuditStatus(auditStatus == null ? CommentAuditStatusEnum.AUDITED.value() : auditStatus);
        comment.setParentId(StringUtil.isBlank(parentId) ? CommentService.TOP_PARENT_ID : parentId);
        getCommentService().insert(comment);
        addSpaceLock(who, sourceId);
        if (isAudited(comment)) {
            getSourceDataService().addCounts(sourceId, 0, 0, 1, 0);
        }
        return RestResponse.success(comment);
    }

    /**
     * A page of the source's top-level comments of the status, with their replies.
     */
    public RestResponse selectComment(String sourceId, Integer auditStatus, HttpServletRequest request) {
        Page page = buildPage(request);
        page.setList(getCommentService().selectCommentPage(sourceId, auditStatus, page, getLoginMemberId(request, null)));
        return RestResponse.success(page);
    }

    /**
     * Deletes a comment of the member's own.
     */
    public RestResponse deleteComment(String id, String sourceId, String memberId, int sourceType, HttpServletRequest request,
            HttpServletResponse response) {
        Checker.checkBlank(id, "评论id");
        Comment comment = getCommentService().selectById(id);
        if (comment == null || Boolean.TRUE.equals(comment.getIsDeleted())) {
            return RestResponse.error("评论不存在或已删除");
        }
        if (!Objects.equals(memberId, comment.getMemberId())) {
            return RestResponse.error("只能删除自己的评论");
        }
        getCommentService().updateDelete(id);
        if (isAudited(comment)) {
            getSourceDataService().addCounts(comment.getSourceId(), 0, 0, -1, 0);
        }
        return RestResponse.success("删除成功");
    }

    private static boolean isAudited(Comment comment) {
        return Objects.equals(comment.getAuditStatus(), CommentAuditStatusEnum.AUDITED.value());
    }
}
