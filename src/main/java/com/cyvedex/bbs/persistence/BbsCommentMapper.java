package com.cyvedex.bbs.persistence;

import com.cyvedex.base.domain.Comment;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;

import java.util.List;

@MyBatisJpaMapper
public interface BbsCommentMapper extends CrudMapper<Comment> {

    /**
     * The live comments of page.appId made between the days page.startDate and page.endDate when
     * given; newest first.
     */
    List<Comment> selectPageByDate(Page page);
}
