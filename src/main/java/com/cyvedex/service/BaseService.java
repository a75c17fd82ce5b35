/*
 * Adds tenant defaults on insert: a BaseDomain entity gets its blank id, app, times and deleted
 * flag filled before the parent's insert. The app comes from the current request. Other entity
 * types and all other calls pass through to the mapper unchanged.
 */
package com.cyvedex.service;

import com.cyvedex.domain.BaseDomain;
import com.cyvedex.web.AppContext;
import com.cyvedex.web.util.GuidGenerator;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * CRUD of a tenant's entities: inserts fill the base fields that are still blank.
 */
public abstract class BaseService<T> extends CrudService<T> {

    /**
     * The app of the current request, null outside a request.
     */
    public String getAppId() {
        return AppContext.getAppId();
    }

    @Override
    public int insert(T entity) {
        // Fields already set are kept, so a caller may choose its own id or app.
        fillBlank(entity);
        return super.insert(entity);
    }

    @Override
    public int insertBatch(List<T> list) {
        // A null list skips filling, and the parent then returns 0 for it.
        if (list != null) {
            list.forEach(this::fillBlank);
        }
        return super.insertBatch(list);
    }

    private void fillBlank(T entity) {
        if (!(entity instanceof BaseDomain)) {
            return;
        }
        BaseDomain domain = (BaseDomain) entity;
        // One timestamp serves both times, so a new entity has equal create and update times.
        Date now = new Date();
        if (StringUtils.isBlank(domain.getId())) {
            domain.setId(GuidGenerator.generate());
        }
        if (StringUtils.isBlank(domain.getAppId())) {
            // Outside a request getAppId is null, so the app stays unset and the insert leaves
            // that column out.
            domain.setAppId(getAppId());
        }
        if (domain.getCreateTime() == null) {
            domain.setCreateTime(now);
        }
        if (domain.getUpdateTime() == null) {
            domain.setUpdateTime(now);
        }
        if (domain.getIsDeleted() == null) {
            domain.setIsDeleted(false);
        }
    }
}
