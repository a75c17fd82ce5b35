/*
 * Drives the mobile and PC admin login endpoints of a fresh app over HTTP and checks what each
 * leaves behind. The mobile login answers a key whose cached account has no password. The PC login
 * stores the account id in the servlet session. Wrong credentials, a blank password and a login
 * against an app where the admin was never made are all refused.
 */
package com.cyvedex.coweb;

import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.coweb.constant.AppConstant;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * S07 and the PC admin login.
 */
class AdminLoginTest extends SessionApiTest {


    @Test
    void mobileAdminLoginIssuesAKey() throws Exception {
        String app = newApp();
        newAdmin(app, "ann", "secret");
        // The answered wego168SessionKey names the cache entry admin_login_<key>, so reading it
        // back proves the account was stored and not only answered.
        JsonNode answer = post("/" + app + "/api/mobileAdmin/v1/login", "username", "ann", "password", "secret").get("data");
        assertEquals("ann", answer.get("username").asText());
        SysAccount cached = redis.get("admin_login_" + answer.get("wego168SessionKey").asText(), SysAccount.class);
        assertEquals(answer.get("id").asText(), cached.getId());
        assertNull(cached.getPassword());
        assertFalse(answer.has("password"));
    }

    @Test
    void pcAdminLoginKeepsTheAccountInTheSession() throws Exception {
        String app = newApp();
        newAdmin(app, "ann", "secret");
        MockHttpSession session = new MockHttpSession();
        // The same MockHttpSession is passed in so the attribute the controller sets can be read
        // after the call.
        JsonNode answer = call(MockMvcRequestBuilders.post("/" + app + "/api/admin/v1/login").session(session)
                .param("username", "ann").param("password", "secret"));
        assertEquals(answer.get("data").get("id").asText(), session.getAttribute(AppConstant.ADMIN_USER_SESSION_KEY));
    }

    @Test
    void wrongPasswordBlankFieldsAndOtherAppsAreRefused() throws Exception {
        String app = newApp();
        newAdmin(app, "ann", "secret");
        assertEquals("用户名或密码错误", post("/" + app + "/api/admin/v1/login", "username", "ann", "password", "wrong").get("message").asText());
        assertEquals("密码不能为空", post("/" + app + "/api/mobileAdmin/v1/login", "username", "ann").get("message").asText());
        // A brand-new app gets the same message as a wrong password, so accounts are looked up per
        // app.
        assertEquals("用户名或密码错误", post("/" + newApp() + "/api/mobileAdmin/v1/login", "username", "ann", "password", "secret").get("message").asText());
    }
}
