package com.cyvedex.wechat.api;

import com.cyvedex.wechat.model.login.WechatMiniProgramLogin;

/**
 * Turns the code of the mini-program's wx.login into the user's openId and session key.
 */
public interface IWechatMiniProgramSession {

    /**
     * Null when WeChat refuses the code.
     */
    WechatMiniProgramLogin exchangeSessionByCode(String wxAppId, String wxAppSecret, String jsCode);

    /**
     * The same for a mini-program whose secret the app keeps (no third-party platform is set up
     * here); null when the app or the code is unknown.
     */
    WechatMiniProgramLogin exchangeSessionByThirdPartyPlatforms(String wxAppId, String jsCode);
}
