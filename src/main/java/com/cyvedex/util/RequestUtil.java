package com.cyvedex.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public final class RequestUtil {

    private RequestUtil() {
    }

    /**
     * The client's address, the first one a proxy passed on where there is one.
     */
    public static String getRealIp(HttpServletRequest request) {
        String forwarded = request.getHeader("X-Forwarded-For");
        if (StringUtils.isNotBlank(forwarded) && !"unknown".equalsIgnoreCase(forwarded)) {
            return forwarded.split(",")[0].trim();
        }
        String realIp = request.getHeader("X-Real-IP");
        return StringUtils.isNotBlank(realIp) ? realIp : request.getRemoteAddr();
    }

    /**
     * The path that the handlers are mapped on.
     */
    public static String getRequestMapping(HttpServletRequest request) {
        return StringUtils.defaultString(request.getServletPath()) + StringUtils.defaultString(request.getPathInfo());
    }
}
