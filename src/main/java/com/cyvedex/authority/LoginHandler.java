package com.cyvedex.authority;

import com.cyvedex.authority.domain.SysAccount;
import com.simple.mybatis.Bootmap;

/**
 * Called after an admin account's password was checked; what it puts in the map goes back to
 * the client as the login's answer.
 */
public interface LoginHandler {

    void login(SysAccount sysAccount, Bootmap bootmap);
}
