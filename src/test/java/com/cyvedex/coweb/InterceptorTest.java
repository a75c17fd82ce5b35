/*
 * Tests the login gate on member and mobile-admin paths and the form-id interceptor, using
 * sessions and keys kept in Redis. Member paths need a known session, and most of them also need a
 * bound account. A bound request renews the session's time to live. A wxMiniFormId in a JSON body
 * is kept per openId while the handler still reads the body.
 */
package com.cyvedex.coweb;

import com.cyvedex.coweb.service.PosterService;
import com.cyvedex.member.domain.MemberAccount;
import com.simple.mybatis.JpaCriteria;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * S10: the login gate and the form-id interceptor.
 */
class InterceptorTest extends SessionApiTest {

    @Autowired
    private StringRedisTemplate stringRedis;
    @Autowired
    private PosterService posterService;

    /**
     * Returns the raw HTTP status, for paths with no handler, where a 404 replaces the JSON
     * envelope.
     */
    private int status(String session, String path) throws Exception {
        return mvc.perform(MockMvcRequestBuilders.get(path).header("WPGSESSID", session)).andReturn().getResponse().getStatus();
    }

    @Test
    void memberPathsNeedASessionAndMostABoundAccount() throws Exception {
        String app = newMiniProgramApp();
        String page = "/" + app + "/api/v1/no-such-page";
        // No session header and an unknown session are both refused with 401.
        assertEquals(401, get(page).get("code").asInt());
        assertEquals(401, getAs("no-such-session", page).get("code").asInt());

        String unbound = memberSession(app);
        // A session without a bound account is refused with 403 on ordinary member paths.
        assertEquals(403, getAs(unbound, page).get("code").asInt());
        // the skip list needs the session only
        assertEquals(200, getAs(unbound, "/" + app + "/api/v1/profession/list").get("code").asInt());

        String bound = boundMemberSession(app);
        // The session's time to live is cut to 5 seconds. A value over 3000 after the request
        // shows that the request renewed it.
        redis.expire("WPGSESSID" + bound, 5);
        // 404 means the request got past both gates and found no handler.
        assertEquals(404, status(bound, page));
        assertTrue(stringRedis.getExpire("WPGSESSID" + bound) > 3000);
        // The member id stored beside the session matches the account kept under the session key.
        assertEquals(redis.get("WPGSESSID" + bound, MemberAccount.class).getMemberId(), redis.getString("session_member_id" + bound));
    }

    @Test
    void mobileAdminPathsNeedALiveKey() throws Exception {
        String app = newApp();
        String page = "/" + app + "/api/mobileAdmin/v1/no-such-page";
        assertEquals(401, get(page).get("code").asInt());
        // An unknown key is refused like a missing one.
        assertEquals(401, get(page, "wego168SessionKey", "stale").get("code").asInt());
        String key = adminKey(app);
        assertEquals(404, mvc.perform(MockMvcRequestBuilders.get(page).param("wego168SessionKey", key)).andReturn().getResponse().getStatus());
        // The live admin key expires within 600 seconds.
        assertTrue(stringRedis.getExpire("admin_login_" + key) <= 600);
    }

    @Test
    void formIdIsTakenFromTheBodyThatTheHandlerStillReads() throws Exception {
        String app = newMiniProgramApp();
        String session = memberSession(app);
        String openId = redis.getString("openId" + session);
        // The handler still saves the url, so reading the form id must leave the body readable.
        call(MockMvcRequestBuilders.post("/" + app + "/api/admin/v1/poster/saveOrUpdate").header("WPGSESSID", session)
                .contentType(MediaType.APPLICATION_JSON).content("{\"url\":\"http://x/p.png\",\"wxMiniFormId\":\"form-1\"}"));
        assertEquals("http://x/p.png", posterService.select(JpaCriteria.builder().eq("appId", app)).getUrl());
        List<String> formIds = List.of();
        // The form id can appear after the response, so this polls up to 50 times 100 ms, 5
        // seconds in all.
        for (int i = 0; i < 50 && formIds.isEmpty(); i++) {
            Thread.sleep(100);
            formIds = stringRedis.opsForList().range("wx_mini_form_" + openId, 0, -1);
        }
        assertEquals(List.of("form-1"), formIds);
        // the development mock id is not kept
        call(MockMvcRequestBuilders.post("/" + app + "/api/admin/v1/poster/saveOrUpdate").header("WPGSESSID", session)
                .contentType(MediaType.APPLICATION_JSON).content(com.cyvedex.util.SimpleJackson.toJson(Map.of("url", "u", "wxMiniFormId", "the formId is a mock one"))));
        // The second call's mock form id must not be added, so the list still holds one entry.
        Thread.sleep(300);
        assertEquals(1, stringRedis.opsForList().size("wx_mini_form_" + openId));
        // a body that is not JSON reaches the handler too
        assertEquals(200, call(MockMvcRequestBuilders.get("/" + app + "/api/admin/v1/poster/get").contentType(MediaType.TEXT_PLAIN).content("hello"))
                .get("code").asInt());
    }
}
