/*
 * Logs admins in. It finds the current app's undeleted account by username and checks the password
 * against its BCrypt hash. It returns a map of the account's id, username and name, to which every
 * LoginHandler bean may add.
 */
package com.cyvedex.authority.service;

import com.cyvedex.authority.LoginHandler;
import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.authority.persistence.SysAccountMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Shift;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class SysAccountService extends BaseService<SysAccount> {

    /**
     * One encoder serves all logins; matches() takes the salt and cost from the stored hash.
     */
    private static final BCryptPasswordEncoder ENCODER = new BCryptPasswordEncoder();

    @Autowired
    private SysAccountMapper sysAccountMapper;
    /**
     * With no LoginHandler beans, Spring leaves this empty default and login still works.
     */
    @Autowired(required = false)
    private List<LoginHandler> loginHandlers = List.of();

    @Override
    public CrudMapper<SysAccount> getMapper() {
        return sysAccountMapper;
    }

    /**
     * Checks the app's account and password, then lets every LoginHandler add to the answer.
     */
    public Bootmap login(String username, String password) {
        Checker.checkBlank(username, "用户名");
        Checker.checkBlank(password, "密码");
        // Scoped to the current app, so an account of another app with the same username is not
        // found.
        SysAccount account = select(JpaCriteria.builder().eq("appId", getAppId()).eq("username", username).eq("isDeleted", false));
        // An unknown user and a wrong password get the same message.
        Shift.throwsIfInvalid(account == null || !ENCODER.matches(password, account.getPassword()), "用户名或密码错误");
        Bootmap bootmap = new Bootmap();
        bootmap.put("id", account.getId());
        bootmap.put("username", account.getUsername());
        bootmap.put("name", account.getName());
        // Handlers run in list order and share one map, so a handler can overwrite id, username or
        // name.
        loginHandlers.forEach(handler -> handler.login(account, bootmap));
        return bootmap;
    }
}
