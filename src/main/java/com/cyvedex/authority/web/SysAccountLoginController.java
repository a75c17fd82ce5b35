/*
 * Two login endpoints over SysAccountService.login. The mobile one returns the login map as it is.
 * The PC one also stores the account id in the HTTP session under ADMIN_USER_SESSION_KEY. A failed
 * login throws inside login, before anything reaches the session.
 */
package com.cyvedex.authority.web;

import com.cyvedex.authority.service.SysAccountService;
import com.cyvedex.coweb.constant.AppConstant;
import com.cyvedex.web.response.RestResponse;
import com.simple.mybatis.Bootmap;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Admin logins: the mobile admin goes on with the wego168SessionKey a LoginHandler issues, the
 * PC admin with the HTTP session.
 */
@RestController
public class SysAccountLoginController {

    @Autowired
    private SysAccountService sysAccountService;

    @PostMapping("/api/mobileAdmin/v1/login")
    public RestResponse mobileAdminLogin(String username, String password) {
        // Nothing is stored on the server here; the client keeps whatever the map holds.
        return RestResponse.success(sysAccountService.login(username, password));
    }

    @PostMapping("/api/admin/v1/login")
    public RestResponse adminLogin(String username, String password, HttpSession session) {
        Bootmap bootmap = sysAccountService.login(username, password);
        // Only the id goes in the session, read after the handlers ran, so a handler that changed
        // id changes what is stored.
        session.setAttribute(AppConstant.ADMIN_USER_SESSION_KEY, bootmap.getString("id"));
        return RestResponse.success(bootmap);
    }
}
