package com.cyvedex.member.handler;

import com.cyvedex.member.domain.MemberAccount;

import javax.servlet.http.HttpServletRequest;

/**
 * Called in the login request that created a new member account, after it was stored.
 */
public interface MemberAccountCreatedHandler {

    void doAfterCreate(MemberAccount memberAccount, HttpServletRequest request);
}
