package com.cyvedex.wxpay.interfaces;

import com.cyvedex.wxpay.domain.WechatPayRequestParameter;

/**
 * A pay gateway: places the unified order of a payment and answers what the client pays with.
 * A refused order throws WegoException with the gateway's reason.
 */
public interface IPay {

    WechatPayRequestParameter preparePayParameterByMiniProgram(String outTradeNo, String body, int totalFee, String openId,
            String wxAppId, String mchKey, String mchId, String notifyUrl);

    /**
     * The same for an official account's page (JSAPI).
     */
    WechatPayRequestParameter preparePayParameter(String outTradeNo, String body, int totalFee, String openId,
            String wxAppId, String mchKey, String mchId, String notifyUrl);
}
