package com.cyvedex.web.controller;

import com.cyvedex.web.AppContext;
import com.simple.mybatis.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Base of the controllers: the request's app and the page built from its parameters.
 */
public abstract class SimpleController {

    protected String getAppId() {
        return AppContext.getAppId();
    }

    /**
     * A page holding every request parameter, with pageNum and pageSize taken from them.
     */
    protected Page buildPage(HttpServletRequest request) {
        Page page = new Page();
        request.getParameterMap().forEach((name, values) -> page.put(name, values.length == 1 ? values[0] : String.join(",", values)));
        page.setPageNum(page.getInteger("pageNum"));
        page.setPageSize(page.getInteger("pageSize"));
        return page;
    }
}
