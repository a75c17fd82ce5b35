package com.cyvedex.bbs.service;

import com.cyvedex.base.advice.DateTimeUtil;
import com.cyvedex.base.domain.Comment;
import com.cyvedex.base.enums.CommentAuditStatusEnum;
import com.cyvedex.base.service.CommentService;
import com.cyvedex.bbs.persistence.BbsCommentMapper;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The comments of the forum's posts.
 */
@Service
public class BBSCommentService extends CommentService {

    @Autowired
    private BbsCommentMapper bbsCommentMapper;

    /**
     * Puts under "commentList" of each row (by its id) its newest audited comments, at most limit.
     */
    public List<Bootmap> addCommentToList(List<Bootmap> list, int limit) {
        List<Comment> comments = selectList(JpaCriteria.builder().in("sourceId", SourceRows.ids(list))
                .eq("auditStatus", CommentAuditStatusEnum.AUDITED.value()).eq("isDeleted", false).orderBy("createTime desc"));
        comments.forEach(comment -> comment.setCreateTimeStr(DateTimeUtil.convertFormat(comment.getCreateTime())));
        return SourceRows.attach(list, "commentList", comments, Comment::getSourceId, limit);
    }

    /**
     * A page of the app's comments made between the days startDate and endDate (either may be
     * blank).
     */
    public List<Comment> selectPageByDate(Page page, String startDate, String endDate) {
        page.put("appId", getAppId());
        page.put("startDate", startDate);
        page.put("endDate", endDate);
        return bbsCommentMapper.selectPageByDate(page);
    }
}
