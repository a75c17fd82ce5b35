package com.cyvedex.bbs.controller;

import com.cyvedex.base.domain.Comment;
import com.cyvedex.base.enums.CommentAuditStatusEnum;
import com.cyvedex.base.service.CommentService;
import com.cyvedex.base.service.SourceDataService;
import com.cyvedex.bbs.service.BBSCommentService;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.simple.mybatis.Page;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The admin's review of comments. Only audited comments count in their source's
 * commentQuantity, so auditing, refusing and deleting move the count. The subclass maps the
 * paths and supplies the hooks.
 */
public abstract class AdminCommentControllerSupport extends SimpleController {

    @Autowired
    private SourceDataService sourceDataService;

    protected abstract CommentService getCommentService();

    protected abstract BBSCommentService getBBSCommentService();

    /**
     * The source's counters, or null when comments of it are not counted.
     */
    protected abstract GenericDomain sourceIsValid(String sourceId, Integer sourceType);

    /**
     * A page of the app's comments made between the days startDate and endDate ("yyyy-MM-dd",
     * either may be blank), newest first.
     */
    public RestResponse selectCommentPageByDate(String startDate, String endDate, HttpServletRequest request, HttpServletResponse response) {
        Page page = buildPage(request);
        page.setList(getBBSCommentService().selectPageByDate(page, day(startDate), day(endDate)));
        return RestResponse.success(page);
    }

    public RestResponse get(String id) {
        Comment comment = getCommentService().selectById(id);
        if (comment == null || Boolean.TRUE.equals(comment.getIsDeleted())) {
            return RestResponse.error("评论不存在或已删除");
        }
        return RestResponse.success(comment);
    }

    /**
     * Passes the comment, so that members see it.
     */
    public RestResponse auditComment(String id, String auditorUserId) {
        return setAuditStatus(id, CommentAuditStatusEnum.AUDITED.value());
    }

    /**
     * Refuses the comment, so that members no longer see it.
     */
    public RestResponse refuseComment(String id, String auditorUserId) {
        return setAuditStatus(id, CommentAuditStatusEnum.REFUSED.value());
    }

    public RestResponse deleteComment(String id) {
        Comment comment = getCommentService().selectById(id);
        if (comment == null || Boolean.TRUE.equals(comment.getIsDeleted())) {
            return RestResponse.error("评论不存在或已删除");
        }
        getCommentService().updateDelete(id);
        count(comment, -1);
        return RestResponse.success("删除成功");
    }

    private RestResponse setAuditStatus(String id, int auditStatus) {
        Comment comment = getCommentService().selectById(id);
        if (comment == null || Boolean.TRUE.equals(comment.getIsDeleted())) {
            return RestResponse.error("评论不存在或已删除");
        }
        if (!Objects.equals(comment.getAuditStatus(), auditStatus)) {
            count(comment, auditStatus == CommentAuditStatusEnum.AUDITED.value() ? 1 : -1);
            comment.setAuditStatus(auditStatus);
            getCommentService().updateSelective(comment);
        }
        return RestResponse.success("操作成功");
    }

    /**
     * Moves the source's commentQuantity by delta when the change concerns an audited comment
     * (becoming one, or ceasing to be one) of a source whose comments are counted.
     */
    private void count(Comment comment, int delta) {
        boolean audited = Objects.equals(comment.getAuditStatus(), CommentAuditStatusEnum.AUDITED.value());
        if ((delta > 0 || audited) && sourceIsValid(comment.getSourceId(), comment.getSourceType()) != null) {
            sourceDataService.addCounts(comment.getSourceId(), 0, 0, delta, 0);
        }
    }

    /**
     * The day of a "yyyy-MM-dd..." text, null when blank; a text that is no date is refused.
     */
    static String day(String text) {
        if (StringUtil.isBlank(text)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            String day = text.trim().length() > 10 ? text.trim().substring(0, 10) : text.trim();
            return format.format(format.parse(day));
        } catch (ParseException e) {
            Shift.throwsIfInvalid(true, "日期格式错误:" + text);
            return null;
        }
    }
}
