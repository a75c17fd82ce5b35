/*
 * Reads one page of comments for a source and either attaches replies to their top-level comments
 * or returns top-level comments only. convertFormat then fills in display time and an ownership
 * flag. CRUD for the inherited CommentService goes through MyCommentMapper.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.Page;
import com.cyvedex.base.advice.DateTimeUtil;
import com.cyvedex.base.domain.Comment;
import com.cyvedex.base.service.CommentService;
import com.cyvedex.coweb.persistence.MyCommentMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MyCommentService extends CommentService{
    
    /**
     * parentId value that marks a comment as top-level. selectPageWithoutSubComments filters on
     * it.
     */
    public static final String top = "11111111111111111111111111111111";// 32个1
    
    @Autowired
    private MyCommentMapper myCommentMapper;
    
    @Override
    public CrudMapper<Comment> getMapper() {
        return myCommentMapper;
    }
    
    /**
     * Uses two queries: one page of comments, then every reply to that page in a single call. Each
     * reply is attached to the first comment whose id equals its parentId. Replies with no match
     * are not returned. Example: page [A, B] with replies r1 (parent B) and r2 (parent A) gives
     * B.subComments=[r1] and A.subComments=[r2]. A null auditStatus leaves the page unfiltered and
     * is passed as null to selectSubComments.
     */
    public List<Comment> selectPage(String sourceId,Integer auditStatus,Page page){
        
        page.put("sourceId",sourceId);
        if(auditStatus != null){
            page.put("auditStatus",auditStatus);
        }
        
        List<Comment> list = myCommentMapper.selectPage(page);

        if(list != null && list.size() > 0){
            List<Comment> subComments = myCommentMapper.selectSubComments(auditStatus,list);
            if(subComments != null && subComments.size() > 0){
                for(Comment subComment : subComments){
                    String parentId = subComment.getParentId();
                    for(Comment comment : list){
                        if(StringUtil.equals(parentId, comment.getId())){
                            List<Comment> thisSubComments = comment.getSubComments();
                            if(thisSubComments == null){
                                // Created only on the first match, so a comment with no replies
                                // keeps subComments as null rather than an empty list.
                                thisSubComments = new ArrayList<>(30);
                            }
                            thisSubComments.add(subComment);
                            comment.setSubComments(thisSubComments);
                            break;
                        }
                    }
                }
            }
        }
        return list;
    }
    
    public List<Comment> selectPageWithoutSubComments(String sourceId,Integer auditStatus,Page page){
        page.put("sourceId",sourceId);
        if(auditStatus != null){
            page.put("auditStatus",auditStatus);
        }
        
        // Restricts the query to top-level comments, so no replies come back.
        page.put("parentId",top);
        
        return myCommentMapper.selectPageWithoutSubComments(page);
    }
    
    public List<Comment> convertFormat(List<Comment> list){
        
        return convertFormat(list,null);
    }
    
    /**
     * 格式化评论
     * @param list 评论列表
     * @param memberId 当前登录会员
     * @return 评论列表
     */
    public List<Comment> convertFormat(List<Comment> list,String memberId){
        
        // Only a null list is skipped; it is returned unchanged.
        if(list != null && list.size()>= 0){
            for(Comment comment : list){
                comment.setCreateTimeStr(DateTimeUtil.convertFormat(comment.getCreateTime()));
                
                // With a null memberId, as in the one-argument overload, isOwner is left
                // untouched. It is only ever set to true here, never to false.
                if(memberId != null){
                    // 判断是否是本人发表
                    if(StringUtil.equals(comment.getMemberId(),memberId)){
                        comment.setIsOwner(true);
                    }
                }
            }
        }
        return list;
    }
    
}
