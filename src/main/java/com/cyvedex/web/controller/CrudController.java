/*
 * An abstract base whose handlers carry no request mappings: a subclass supplies the CrudService
 * and maps the handlers it exposes. Listing builds a page from the request parameters and narrows
 * it to the current app's undeleted rows. Updates are answered by the number of rows affected.
 */
package com.cyvedex.web.controller;

import com.cyvedex.service.CrudService;
import com.cyvedex.web.response.RestResponse;
import com.simple.mybatis.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Generic handlers over getService(). They carry no mappings: a subclass maps what it offers.
 */
public abstract class CrudController<T> extends SimpleController {

    public abstract CrudService<T> getService();

    /**
     * The request's app's live rows.
     */
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        page.eq("appId", getAppId()).eq("isDeleted", false);
        page.setList(getService().selectPage(page));
        return RestResponse.success(page);
    }

    public RestResponse get(String id) {
        return RestResponse.success(getService().selectById(id));
    }

    public RestResponse insert(T entity) {
        getService().insert(entity);
        // The entity is returned after insert, so whatever the service set on it during insert
        // reaches the caller.
        return RestResponse.success(entity);
    }

    public RestResponse update(T entity) {
        return responseByRows(getService().updateSelective(entity));
    }

    protected RestResponse responseByRows(int rows) {
        // Zero rows, e.g. no row with that id, gives an error response; otherwise the count is the
        // data.
        return rows > 0 ? RestResponse.success(rows) : RestResponse.error("操作失败");
    }
}
