/*
 * Looks up the live categories of the current app through the inherited selectList. Every query
 * starts from the same base criteria: the app id, not deleted, ordered by seqNum and then
 * createTime.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.Category;
import com.cyvedex.base.persistence.CategoryMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import com.simple.mybatis.JpaCriteria;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The categories of the current app; lists are in seqNum order.
 */
@Service
public class CategoryService extends BaseService<Category> {

    @Autowired
    private CategoryMapper mapper;

    @Override
    public CrudMapper<Category> getMapper() {
        return mapper;
    }

    public List<Category> selectListByParentId(String parentId) {
        return selectList(live().eq("parentId", parentId));
    }

    /**
     * The categories of the type under the parent, of the store if one is named.
     */
    public List<Category> listByTypeAndParent(Integer type, String storeId, String parentId) {
        JpaCriteria criteria = live().eq("type", type).eq("parentId", parentId);
        // A blank or null storeId leaves the store unfiltered, so categories of every store of the
        // app come back.
        if (StringUtils.isNotBlank(storeId)) {
            criteria.eq("storeId", storeId);
        }
        return selectList(criteria);
    }

    public List<Category> listByType(Integer type) {
        return selectList(live().eq("type", type));
    }

    /**
     * createTime breaks ties between categories that share a seqNum, so lists with equal seqNum
     * values still come back in a fixed order.
     */
    private JpaCriteria live() {
        return JpaCriteria.builder().eq("appId", getAppId()).eq("isDeleted", false).orderBy("seqNum, createTime");
    }
}
