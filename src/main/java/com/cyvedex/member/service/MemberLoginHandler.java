package com.cyvedex.member.service;

import com.cyvedex.member.domain.Member;
import com.simple.mybatis.Bootmap;

/**
 * Called after every mini-program login, with the member and the login's parameters.
 */
public interface MemberLoginHandler {

    void login(Member member, Bootmap bootmap);
}
