package com.cyvedex.web;

import com.cyvedex.coweb.constant.AppConstant;

import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * Who is calling: the app of the request and the PC admin signed in to the HTTP session.
 */
@Component
public class AuthenticationUser {

    public String getAppId() {
        return AppContext.getAppId();
    }

    /**
     * The admin account id kept in the HTTP session at login, or null.
     */
    public String getUserId() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        return attributes == null ? null : (String) attributes.getAttribute(AppConstant.ADMIN_USER_SESSION_KEY, RequestAttributes.SCOPE_SESSION);
    }
}
