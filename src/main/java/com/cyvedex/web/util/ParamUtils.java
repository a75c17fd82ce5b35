/*
 * Reads a request parameter by name: its first value, or null when it is absent.
 */
package com.cyvedex.web.util;

import javax.servlet.http.HttpServletRequest;

public final class ParamUtils {

    private ParamUtils() {
    }

    public static String getString(HttpServletRequest request, String name) {
        return request.getParameter(name);
    }
}
