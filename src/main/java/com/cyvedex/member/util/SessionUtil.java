/*
 * Finds the logged-in mini-program member of a request from the cache entries written at login.
 * The session id comes from the WPGSESSID header, falling back to the HTTP session. Each lookup
 * appends that id to a key prefix and reads the cache through a bean fetched from Spring. The
 * IfAbsentToThrow methods turn a missing value into a USER_NOT_LOGIN refusal, and
 * getMemberIdIfNotAuthToThrow also requires a bound account.
 */
package com.cyvedex.member.util;

import com.cyvedex.authority.AuthcStatusCode;
import com.cyvedex.coweb.enums.MyAccountBindStatusEnum;
import com.cyvedex.exception.WegoException;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.web.util.SpringUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;

/**
 * The mini-program member of a request. The login caches, under the session id that the client
 * sends back as header WPGSESSID: the account ("WPGSESSID"), the member id ("session_member_id")
 * and the openId ("openId").
 */
public final class SessionUtil {

    public static final String SESSION_HEADER = "WPGSESSID";
    public static final String MEMBER_ID_KEY = "session_member_id";
    public static final String OPEN_ID_KEY = "openId";

    private SessionUtil() {
    }

    /**
     * The header's session id; on the login request itself, the HTTP session's id.
     */
    public static String getSessionId(HttpServletRequest request) {
        String sessionId = request.getHeader(SESSION_HEADER);
        if (StringUtils.isBlank(sessionId)) {
            // getSession(false) does not create a session, so with neither header nor session the
            // id is null.
            HttpSession session = request.getSession(false);
            sessionId = session == null ? null : session.getId();
        }
        return sessionId;
    }

    public static String getMemberId(HttpServletRequest request) {
        return cached(request, MEMBER_ID_KEY);
    }

    public static String getOpenId(HttpServletRequest request) {
        return cached(request, OPEN_ID_KEY);
    }

    public static String getMemberIdIfAbsentToThrow() {
        return notLoggedInIfBlank(getMemberId(ServletContextHolder.getRequest()));
    }

    public static String getOpenIdIfAbsentToThrow() {
        return notLoggedInIfBlank(getOpenId(ServletContextHolder.getRequest()));
    }

    /**
     * The member id, when the member's account is bound to an alumni record.
     */
    public static String getMemberIdIfNotAuthToThrow() {
        HttpServletRequest request = ServletContextHolder.getRequest();
        String memberId = notLoggedInIfBlank(getMemberId(request));
        // This reads the account copy cached at login under "WPGSESSID" plus the session id. Login
        // is checked first, so a missing member id reports not-logged-in before not-authorised.
        MemberAccount account = redis().get(SESSION_HEADER + getSessionId(request), MemberAccount.class);
        if (account == null || !IntegerUtil.equals(account.getBindStatus(), MyAccountBindStatusEnum.BINDED.value())) {
            throw new WegoException(AuthcStatusCode.USER_NOT_AUTHORITY, AuthcStatusCode.USER_NOT_AUTHORITY.message());
        }
        return memberId;
    }

    private static String cached(HttpServletRequest request, String key) {
        String sessionId = request == null ? null : getSessionId(request);
        // A null request or blank session id yields null without a cache call. Otherwise key and
        // id are joined, so "openId" and "S1" read "openIdS1".
        return StringUtils.isBlank(sessionId) ? null : redis().getString(key + sessionId);
    }

    private static String notLoggedInIfBlank(String value) {
        if (StringUtils.isBlank(value)) {
            throw new WegoException(AuthcStatusCode.USER_NOT_LOGIN, AuthcStatusCode.USER_NOT_LOGIN.message());
        }
        return value;
    }

    private static SimpleRedisTemplate redis() {
        // The bean is fetched from Spring on each call because static methods cannot receive
        // injected fields.
        return SpringUtil.getBean(SimpleRedisTemplate.class);
    }
}
