/*
 * Guards incoming requests by login state held in Redis before a handler runs. preHandle builds
 * the full path and applies two checks in order. The first check rejects most /api/v1 calls that
 * lack a stored member session. The second, for paths outside a long prefix whitelist, requires
 * either a cached admin account for /api/mobileAdmin/v1 or a bound member for /api/v1, and extends
 * the matching Redis entries. Each rejection writes a JSON error body and returns false, so the
 * handler never runs.
 */
package com.cyvedex.coweb.interceptor;

import com.cyvedex.authority.AuthcStatusCode;
import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.bbs.util.JsonUtil;
import com.cyvedex.coweb.enums.MyAccountBindStatusEnum;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.web.response.RestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class AlumniContextInterceptor implements HandlerInterceptor {
    private static Logger logger = LoggerFactory.getLogger(AlumniContextInterceptor.class);

    /**
     * Holds both the member session, keyed "WPGSESSID" plus the header value, and the admin
     * account, keyed "admin_login_" plus a request parameter.
     */
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;


    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Servlet path and path info are joined so prefix checks see the whole path; for example
        // "/api" plus "/v1/app/login" gives "/api/v1/app/login". A null servlet path becomes "".
        String path = StringUtils.defaultString(request.getServletPath());
        String pathInfo = request.getPathInfo();
        if (StringUtils.length(pathInfo) > 0) {
            path = path + pathInfo;
        }
        String sessionId = request.getHeader("WPGSESSID");
        // Looked up for every request, even ones that never use it. A missing header still forms a
        // key, since concatenating null gives the text "null".
        MemberAccount memberAccount = simpleRedisTemplate.get("WPGSESSID" + sessionId, MemberAccount.class);
        // Outside the four exempt prefixes, any /api/v1 call needs both a non-blank header and a
        // stored account, or it gets USER_NOT_LOGIN.
        if (path.startsWith("/api/v1")) {
            if (!path.startsWith("/api/v1/member/getSessionByProgram") && !path.startsWith("/api/v1/app/isDirectLogin")) {
                if (!path.startsWith("/api/v1/attachments") && !path.startsWith("/api/v1/payNotify")){
                    if (StringUtils.isBlank(sessionId) || memberAccount == null) {
                        response.setContentType("text/json;charset=UTF-8");
                        RestResponse error = RestResponse.reply(AuthcStatusCode.USER_NOT_LOGIN);
                        String json = SimpleJackson.toJson(error);
                        JsonUtil.out(response,json);
                        return false;
                    }
                }
            }
        }
        logger.debug("路径：{}", path);
        // Any path starting with one of these prefixes passes without the admin or bind-status
        // checks. Matching is by prefix, so broader entries cover narrower ones:
        // "/api/v1/activity" already covers activitySign and activityCheckin, "/api/v1/donate"
        // covers donateOrder and donateRecord, and "/api/v1/profession" covers profession/get.
        // Removing only a narrower entry changes nothing.
        if (!path.startsWith("/api/v1/app/beforeLogin")
                && !path.startsWith("/api/v1/app/login")
                && !path.startsWith("/api/v1/app/validateCode")
                && !path.startsWith("/api/v1/app/isDirectLogin")
                && !path.startsWith("/api/v1/attachment")
                && !path.startsWith("/api/v1/payNotify")
                && !path.startsWith("/api/v1/navigation/get")
                && !path.startsWith("/api/v1/contacts/getStuId")
                && !path.startsWith("/api/v1/privilegeStr/get")
                && !path.startsWith("/api/v1/contacts/statistics")
                && !path.startsWith("/api/mobileAdmin/v1/login")
                && !path.startsWith("/api/v1/hotCity/get")
                && !path.startsWith("/api/v1/memberSurvey/submit")
                && !path.startsWith("/api/v1/profession/get")
                && !path.startsWith("/api/v1/category")
                && !path.startsWith("/api/v1/singleContent")
                && !path.startsWith("/api/v1/donateOrder")
                && !path.startsWith("/api/v1/donate")
                && !path.startsWith("/api/v1/pay")
                && !path.startsWith("/api/v1/donateRecord")
                && !path.startsWith("/api/v1/activitySign")
                && !path.startsWith("/api/v1/activityCheckin")
                && !path.startsWith("/api/v1/activity")
                && !path.startsWith("/api/v1/verifyType/get")
                && !path.startsWith("/api/v1/member/getSessionByProgram")
                && !path.startsWith("/api/v1/app/relogin")
                && !path.startsWith("/api/v1/app/changeMobile")
                && !path.startsWith("/api/v1/app/decryptPhone")
                && !path.startsWith("/api/v1/app/getWechatSessionKey")
                && !path.startsWith("/api/v1/profession")
                && !path.startsWith("/api/v1/agreement")) {
            // Admin calls carry their key as the wego168SessionKey request parameter, not the
            // header; the login path under this prefix is whitelisted above.
            if (path.startsWith("/api/mobileAdmin/v1")) {
                String wego168SessionKey = request.getParameter("wego168SessionKey");
                if (StringUtils.isBlank(wego168SessionKey)) {
                    response.setContentType("text/json;charset=UTF-8");
                    RestResponse error = RestResponse.reply(AuthcStatusCode.USER_NOT_LOGIN);
                    String json = SimpleJackson.toJson(error);
                    JsonUtil.out(response,json);
                    return false;
                }
                // A blank key and a key with no cached account both end in the same USER_NOT_LOGIN
                // reply.
                SysAccount sysAccount = simpleRedisTemplate.get("admin_login_" + wego168SessionKey, SysAccount.class);
                if (sysAccount == null) {
                    response.setContentType("text/json;charset=UTF-8");
                    RestResponse error = RestResponse.reply(AuthcStatusCode.USER_NOT_LOGIN);
                    String json = SimpleJackson.toJson(error);
                    JsonUtil.out(response,json);
                    return false;
                }
                //重置过期时间
                simpleRedisTemplate.set("admin_login_" + wego168SessionKey, sysAccount, 10*60);
                // Just before this, each accepted admin call rewrites the cached account with an
                // expiry of 10*60 = 600, so the session stays alive while in use.
                return true;
            }
            // Every /api/v1 path that reaches here has already passed the first gate, because all
            // four of its exemptions fall under whitelist prefixes. That is why memberAccount is
            // non-null here without a test.
            if (path.startsWith("/api/v1")) {
                // A logged-in member whose bind status is not BINDED gets USER_NOT_AUTHORITY,
                // which separates an unbound account from a missing one.
                if (!IntegerUtil.equals(memberAccount.getBindStatus(), MyAccountBindStatusEnum.BINDED.value())) {
                    response.setContentType("text/json;charset=UTF-8");
                    RestResponse error = RestResponse.reply(AuthcStatusCode.USER_NOT_AUTHORITY);
                    String json = SimpleJackson.toJson(error);
                    JsonUtil.out(response,json);
                    return false;
                }
                //重置过期时间
                simpleRedisTemplate.set("WPGSESSID" + sessionId, memberAccount, 60 * 60);
                // Both the account and the member id are stored again with a 60*60 = 3600 expiry,
                // keeping the two session keys in step.
                simpleRedisTemplate.setStringEx("session_member_id" + sessionId, memberAccount.getMemberId(), 60 * 60);
                return true;
            }
            // Paths under neither /api/mobileAdmin/v1 nor /api/v1 pass without checks.
            return true;
        } else {
            return true;
        }
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView)
            throws Exception {

    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex)
            throws Exception {

    }

}
