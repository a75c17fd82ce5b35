/*
 * Runs first among the filters, once per request, and takes the first path segment after the
 * context path as an app code. When the app service finds an app for it, the filter stores the
 * app's id as the request attribute that AppContext reads. It then passes on a wrapped request
 * whose context path includes the segment and whose servlet path is the rest, so later mappings
 * match without the code.
 */
package com.cyvedex.web;

import com.cyvedex.base.domain.App;
import com.cyvedex.base.service.AppService;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Requests arrive as /{appCode}/api/...: the code names the app, whose id becomes the
 * request's appId, and the rest of the path is what the interceptors and mappings see.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class AppCodeFilter extends OncePerRequestFilter {

    @Autowired
    private AppService appService;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        // The path relative to the context, e.g. "/shop/api/list" for URI "/x/shop/api/list" under
        // context "/x".
        String path = request.getRequestURI().substring(request.getContextPath().length());
        // Searching from index 1 skips the leading slash. slash > 1 needs a non-empty segment
        // followed by another slash, so "/shop" alone or "//api" goes through unchanged.
        int slash = path.indexOf('/', 1);
        App app = slash > 1 ? appService.selectByCode(path.substring(1, slash)) : null;
        // Unknown codes and paths without a code continue untouched, with no app id set.
        if (app == null) {
            chain.doFilter(request, response);
            return;
        }
        request.setAttribute(AppContext.APP_ID_ATTRIBUTE, app.getId());
        // For "/shop/api/list" under "/x", the context path becomes "/x/shop" and the servlet path
        // "/api/list".
        String contextPath = request.getContextPath() + path.substring(0, slash);
        String servletPath = path.substring(slash);
        chain.doFilter(new HttpServletRequestWrapper(request) {
            @Override
            public String getContextPath() {
                return contextPath;
            }

            @Override
            public String getServletPath() {
                return servletPath;
            }

            @Override
            public String getPathInfo() {
                // Null path info leaves the whole remainder as the servlet path.
                return null;
            }
        }, response);
    }
}
