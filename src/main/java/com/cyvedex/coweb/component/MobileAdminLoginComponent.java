/*
 * On admin login, caches the account in Redis under a fresh random key and hands that key back to
 * the caller through the bootmap.
 */
package com.cyvedex.coweb.component;

import com.simple.mybatis.Bootmap;
import com.cyvedex.authority.LoginHandler;
import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.SequenceUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MobileAdminLoginComponent implements LoginHandler{

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Override
    public void login(SysAccount sysAccount, Bootmap bootmap) {
        String wego168SessionKey = SequenceUtil.createUuid();
        simpleRedisTemplate.set("admin_login_" + wego168SessionKey, sysAccount);
        // The bootmap key matches AppConstant.SESSION_PARAM_NAME, while the Redis key adds the
        // admin_login_ prefix.
        bootmap.put("wego168SessionKey", wego168SessionKey);
    }
}
