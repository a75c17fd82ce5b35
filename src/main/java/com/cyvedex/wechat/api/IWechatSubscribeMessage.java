package com.cyvedex.wechat.api;

import com.cyvedex.wx.model.WxMsgTemplateParamter;

/**
 * Sends a mini-program subscribe message.
 */
public interface IWechatSubscribeMessage {

    /**
     * Sends the app's template of this key to the openId, the parameter's values under the
     * template's keywords. False when the app has no such template or WeChat refuses.
     */
    boolean sendSubscribeMessage2(String accessToken, String openId, String templateKey, String page, WxMsgTemplateParamter param);
}
