package com.cyvedex.wxpay.impl;

import com.cyvedex.exception.WegoException;
import com.cyvedex.wxpay.domain.WechatPayRequestParameter;
import com.cyvedex.wxpay.interfaces.IPay;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * WeChat Pay (API v2): the unified order (pay/unifiedorder, JSAPI) at the setting
 * coweb.pay.wechat-url, and the signed parameters of wx.requestPayment.
 */
@Component("wechatPayHelper")
public class WechatPayHelper extends XmlPayGateway implements IPay {

    @Value("${coweb.pay.wechat-url}")
    private String url;

    @Override
    public WechatPayRequestParameter preparePayParameterByMiniProgram(String outTradeNo, String body, int totalFee, String openId,
            String wxAppId, String mchKey, String mchId, String notifyUrl) {
        Map<String, String> order = new LinkedHashMap<>();
        order.put("appid", wxAppId);
        order.put("mch_id", mchId);
        order.put("nonce_str", nonce());
        order.put("body", body);
        order.put("out_trade_no", outTradeNo);
        order.put("total_fee", String.valueOf(totalFee));
        order.put("spbill_create_ip", clientIp());
        order.put("notify_url", notifyUrl);
        order.put("trade_type", "JSAPI");
        order.put("openid", openId);
        Map<String, String> answer = post(url + "/pay/unifiedorder", order, mchKey);
        if (!"SUCCESS".equals(answer.get("return_code"))) {
            throw new WegoException("支付下单失败: " + answer.get("return_msg"));
        }
        if (!"SUCCESS".equals(answer.get("result_code"))) {
            throw new WegoException("支付下单失败: " + answer.get("err_code_des"));
        }

        Map<String, String> pay = new LinkedHashMap<>();
        pay.put("appId", wxAppId);
        pay.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("nonceStr", nonce());
        pay.put("package", "prepay_id=" + answer.get("prepay_id"));
        pay.put("signType", "MD5");
        WechatPayRequestParameter parameter = new WechatPayRequestParameter();
        parameter.setWxAppId(wxAppId);
        parameter.setTimeStamp(pay.get("timeStamp"));
        parameter.setNonceStr(pay.get("nonceStr"));
        parameter.setPackageValue(pay.get("package"));
        parameter.setSignType("MD5");
        parameter.setPaySign(sign(pay, mchKey));
        parameter.setPayId(outTradeNo);
        return parameter;
    }

    /**
     * An official account's page pays the same JSAPI order.
     */
    @Override
    public WechatPayRequestParameter preparePayParameter(String outTradeNo, String body, int totalFee, String openId,
            String wxAppId, String mchKey, String mchId, String notifyUrl) {
        return preparePayParameterByMiniProgram(outTradeNo, body, totalFee, openId, wxAppId, mchKey, mchId, notifyUrl);
    }
}
