package com.cyvedex.coweb;

import com.cyvedex.web.AppContext;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Runs service calls as within a request of the app, for the tests that call services directly.
 */
final class InApp {

    private InApp() {
    }

    static MockHttpServletRequest request(String app) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setAttribute(AppContext.APP_ID_ATTRIBUTE, app);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        return request;
    }

    static void leave() {
        RequestContextHolder.resetRequestAttributes();
    }
}
