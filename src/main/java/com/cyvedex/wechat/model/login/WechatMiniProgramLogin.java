package com.cyvedex.wechat.model.login;

import lombok.Getter;
import lombok.Setter;

/**
 * What WeChat answers for a wx.login code.
 */
@Getter
@Setter
public class WechatMiniProgramLogin {

    private String openId;
    private String unionId;
    private String wechatSessionKey;
}
