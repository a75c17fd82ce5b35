/*
 * Loads single articles by id and refuses ones that are missing or marked deleted.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.SingleContent;
import com.cyvedex.base.persistence.SingleContentMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Shift;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Single articles.
 */
@Service
public class SingleContentService extends BaseService<SingleContent> {

    @Autowired
    private SingleContentMapper mapper;

    @Override
    public CrudMapper<SingleContent> getMapper() {
        return mapper;
    }

    /**
     * The live article; refuses a missing or deleted one.
     */
    public SingleContent get(String id) {
        SingleContent singleContent = selectById(id);
        // Only Boolean.TRUE counts as deleted, so a row whose isDeleted is null is returned as
        // live.
        Shift.throwsIfInvalid(singleContent == null || Boolean.TRUE.equals(singleContent.getIsDeleted()), "该内容不存在或已删除");
        return singleContent;
    }
}
