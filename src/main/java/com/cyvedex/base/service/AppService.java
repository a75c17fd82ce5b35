/*
 * Looks up apps through AppMapper, which CrudService reaches via getMapper. An app's appId is its
 * row id, and selectByCode finds an app by its code.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.App;
import com.cyvedex.base.persistence.AppMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppService extends CrudService<App> {

    @Autowired
    private AppMapper appMapper;

    @Override
    public CrudMapper<App> getMapper() {
        return appMapper;
    }

    public App selectByAppId(String appId) {
        return selectById(appId);
    }

    /**
     * Filters out soft-deleted rows, which selectByAppId does not do.
     */
    public App selectByCode(String code) {
        return select(JpaCriteria.builder().eq("code", code).eq("isDeleted", false));
    }
}
