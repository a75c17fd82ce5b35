/*
 * MyBatis mapper typed to Comment through CrudMapper. It adds two queries driven by a Page and a
 * sub-comment query that takes an audit status and a list of comments.
 */
package com.cyvedex.coweb.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Comment;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface MyCommentMapper extends CrudMapper<Comment> {
	List<Comment> selectPage(Page page);
	List<Comment> selectPageWithoutSubComments(Page page);
	/**
	 * Receives whole Comment objects, bound as "list", rather than ids.
	 */
	List<Comment> selectSubComments(@Param("auditStatus") Integer auditStatus, @Param("list") List<Comment> list);
}
