/*
 * Exchanges a mini-program login code for the user's openId, unionId and session key by calling
 * WeChat's sns/jscode2session through WechatApiClient. The second method looks up the app's stored
 * secret by its WeChat app id through WxAppService, then takes the same path as the first.
 */
package com.cyvedex.wechat.impl;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.api.IWechatMiniProgramSession;
import com.cyvedex.wechat.model.login.WechatMiniProgramLogin;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.service.WxAppService;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * WeChat's sns/jscode2session.
 */
@Component
public class WechatMiniProgramSessionHelper implements IWechatMiniProgramSession {

    private static final Logger logger = LoggerFactory.getLogger(WechatMiniProgramSessionHelper.class);

    @Autowired
    private WechatApiClient wechatApiClient;
    @Autowired
    private WxAppService wxAppService;

    @Override
    public WechatMiniProgramLogin exchangeSessionByCode(String wxAppId, String wxAppSecret, String jsCode) {
        // Null arguments are sent as empty values, because Map.of and URLEncoder refuse null.
        JSONObject answer = wechatApiClient.get("/sns/jscode2session", Map.of("appid", StringUtils.defaultString(wxAppId),
                "secret", StringUtils.defaultString(wxAppSecret), "js_code", StringUtils.defaultString(jsCode),
                "grant_type", "authorization_code"));
        // Success is judged by a non-blank openid rather than by errcode. Any refusal, and a
        // failed call with errcode -1, are logged and return null.
        if (StringUtils.isBlank(answer.getString("openid"))) {
            logger.error("jscode2session refused: {} {}", answer.getString("errcode"), answer.getString("errmsg"));
            return null;
        }
        WechatMiniProgramLogin login = new WechatMiniProgramLogin();
        login.setOpenId(answer.getString("openid"));
        // getString gives null when the answer has no unionid.
        login.setUnionId(answer.getString("unionid"));
        login.setWechatSessionKey(answer.getString("session_key"));
        return login;
    }

    @Override
    public WechatMiniProgramLogin exchangeSessionByThirdPartyPlatforms(String wxAppId, String jsCode) {
        WxApp wxApp = wxAppService.selectByWxAppId(wxAppId);
        // An unknown WeChat app id returns null without calling WeChat.
        return wxApp == null ? null : exchangeSessionByCode(wxAppId, wxApp.getWxAppSecret(), jsCode);
    }
}
