/*
 * Tests mini-program login by code. The first login creates the member, its account and member
 * data, and stores the session in Redis under three keys. Later logins with the same code in the
 * same app find that member, while another app gets a different member. Refused logins create no
 * account.
 */
package com.cyvedex.coweb;

import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.service.impl.MemberDataService;
import com.cyvedex.member.service.impl.MemberService;
import com.fasterxml.jackson.databind.JsonNode;
import com.simple.mybatis.JpaCriteria;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * S06: the mini-program login through the WeChat stand-in.
 */
class MemberLoginTest extends SessionApiTest {

    @Autowired
    private MemberService memberService;
    @Autowired
    private MemberDataService memberDataService;

    @Test
    void firstLoginMakesTheMemberAndLaterLoginsFindIt() throws Exception {
        String app = newMiniProgramApp();
        // The code includes the app id, so each run is a new user.
        JsonNode first = login(app, "ann-" + app).get("data");
        String sessionId = first.get("sessionId").asText();
        String memberId = first.get("memberId").asText();
        // A new member starts with bindStatus 0.
        assertEquals(0, first.get("bindStatus").asInt());

        MemberAccount account = memberAccountService.select(JpaCriteria.builder().eq("memberId", memberId));
        assertEquals(app, account.getAppId());
        // The username is the value stored under the openId session key.
        assertTrue(account.getUsername().startsWith("o"));
        Member member = memberService.selectById(memberId);
        assertFalse(member.getIsFrozen());
        assertEquals(account.getUsername(), memberDataService.selectById(memberId).getWechatAccount());
        // The session id maps to the member id, to the openId and to the serialized account.
        assertEquals(memberId, redis.getString("session_member_id" + sessionId));
        assertEquals(account.getUsername(), redis.getString("openId" + sessionId));
        assertEquals(account.getId(), redis.get("WPGSESSID" + sessionId, MemberAccount.class).getId());

        // the same code is the same WeChat user; another app is another member
        assertEquals(memberId, login(app, "ann-" + app).get("data").get("memberId").asText());
        // A second login with the same code made no second account in this app.
        assertEquals(1, memberAccountService.selectCount(JpaCriteria.builder().eq("appId", app)));
        String otherApp = newMiniProgramApp();
        // The same code in another app yields a different member.
        assertFalse(memberId.equals(login(otherApp, "ann-" + app).get("data").get("memberId").asText()));

        JsonNode own = getAs(sessionId, "/" + app + "/api/coweb/v1/app/member/get").get("data");
        assertEquals(memberId, own.get("id").asText());
    }

    @Test
    void refusedLogins() throws Exception {
        String app = newMiniProgramApp();
        // An empty code is refused with a message before any lookup.
        assertEquals("code不能为空", login(app, "").get("message").asText());
        // the stand-in refuses a malformed code, as WeChat does
        assertEquals(500, login(app, "not a code").get("code").asInt());
        // An app without mini-program config is refused with its own message.
        assertEquals("未配置小程序", login(newApp(), "ann").get("message").asText());
        // None of the refused logins created an account.
        assertEquals(0, memberAccountService.selectCount(JpaCriteria.builder().eq("appId", app)));
        // Without a session header, the member endpoint answers 401.
        assertEquals(401, get("/" + app + "/api/coweb/v1/app/member/get").get("code").asInt());
    }
}
