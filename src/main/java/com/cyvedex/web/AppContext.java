package com.cyvedex.web;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * The app (tenant) of the current request, as AppCodeFilter found it from the path.
 */
public final class AppContext {

    public static final String APP_ID_ATTRIBUTE = AppContext.class.getName() + ".appId";

    private AppContext() {
    }

    /**
     * Null outside a request.
     */
    public static String getAppId() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        return attributes == null ? null : (String) attributes.getAttribute(APP_ID_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
    }
}
