package com.cyvedex.wx.component;

import com.cyvedex.wechat.api.IWechatSubscribeMessage;
import com.cyvedex.wx.model.WxMsgTemplateParamter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Sends a notice to each of its recipients. Mini-programs have only subscribe messages left, so
 * each goes out as one.
 */
@Component
public class WxMsgTemplateSender {

    @Autowired
    private IWechatSubscribeMessage wechatSubscribeMessage;

    /**
     * Returns how many recipients WeChat accepted.
     */
    public int sendTemplate(WxMsgTemplateParamter paramter) {
        int sent = 0;
        if (paramter.getOpenIds() != null) {
            for (String openId : paramter.getOpenIds()) {
                if (wechatSubscribeMessage.sendSubscribeMessage2(paramter.getAccessToken(), openId, paramter.getTemplateKey(), paramter.getUrl(), paramter)) {
                    sent++;
                }
            }
        }
        return sent;
    }
}
