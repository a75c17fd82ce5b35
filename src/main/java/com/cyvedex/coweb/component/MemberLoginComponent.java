/*
 * After a member account is created, stores its username in Redis under a key built from the
 * request's HTTP session id.
 */
package com.cyvedex.coweb.component;

import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.handler.MemberAccountCreatedHandler;
import com.cyvedex.redis.SimpleRedisTemplate;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MemberLoginComponent implements MemberAccountCreatedHandler {

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Override
    public void doAfterCreate(MemberAccount memberAccount, HttpServletRequest request) {
        String sessionId = request.getSession().getId();
        // The key is "openId" plus the session id, so session abc gives openIdabc, and the write
        // carries an expiry argument of 3600.
        simpleRedisTemplate.setStringEx("openId" + sessionId,
                memberAccount.getUsername(), 3600L);
    }
}
