package com.cyvedex.web.util;

import com.cyvedex.redis.SimpleRedisTemplate;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The current request and its mini-program session.
 */
public final class ServletContextHolder {

    private ServletContextHolder() {
    }

    public static HttpServletRequest getRequest() {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return attributes == null ? null : attributes.getRequest();
    }

    /**
     * The openId cached at login for the session named by the WPGSESSID header, or null.
     */
    public static String getOpenId() {
        HttpServletRequest request = getRequest();
        String sessionId = request == null ? null : request.getHeader("WPGSESSID");
        return StringUtils.isBlank(sessionId) ? null : SpringUtil.getBean(SimpleRedisTemplate.class).getString("openId" + sessionId);
    }
}
