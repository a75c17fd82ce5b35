package com.cyvedex.wxpay.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.exception.WegoException;
import com.cyvedex.wxpay.domain.WechatPayRequestParameter;
import com.cyvedex.wxpay.interfaces.IPay;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The Swiftpass aggregator's WeChat JSAPI order (pay.weixin.jspay at pay/gateway) at the setting
 * coweb.pay.swiftpass-url; it answers the parameters of wx.requestPayment as pay_info.
 */
@Component("swiftpassPayHelper")
public class SwiftpassPayHelper extends XmlPayGateway implements IPay {

    @Value("${coweb.pay.swiftpass-url}")
    private String url;

    @Override
    public WechatPayRequestParameter preparePayParameterByMiniProgram(String outTradeNo, String body, int totalFee, String openId,
            String wxAppId, String mchKey, String mchId, String notifyUrl) {
        return order(outTradeNo, body, totalFee, openId, wxAppId, mchKey, mchId, notifyUrl, true);
    }

    @Override
    public WechatPayRequestParameter preparePayParameter(String outTradeNo, String body, int totalFee, String openId,
            String wxAppId, String mchKey, String mchId, String notifyUrl) {
        return order(outTradeNo, body, totalFee, openId, wxAppId, mchKey, mchId, notifyUrl, false);
    }

    private WechatPayRequestParameter order(String outTradeNo, String body, int totalFee, String openId, String wxAppId,
            String mchKey, String mchId, String notifyUrl, boolean miniProgram) {
        Map<String, String> order = new LinkedHashMap<>();
        order.put("service", "pay.weixin.jspay");
        order.put("version", "2.0");
        order.put("charset", "UTF-8");
        order.put("sign_type", "MD5");
        order.put("mch_id", mchId);
        order.put("is_raw", "1");
        order.put("is_minipg", miniProgram ? "1" : "0");
        order.put("out_trade_no", outTradeNo);
        order.put("body", body);
        order.put("sub_openid", openId);
        order.put("sub_appid", wxAppId);
        order.put("total_fee", String.valueOf(totalFee));
        order.put("mch_create_ip", clientIp());
        order.put("notify_url", notifyUrl);
        order.put("nonce_str", nonce());
        Map<String, String> answer = post(url + "/pay/gateway", order, mchKey);
        if (!"0".equals(answer.get("status"))) {
            throw new WegoException("支付下单失败: " + answer.get("message"));
        }
        if (!"0".equals(answer.get("result_code"))) {
            throw new WegoException("支付下单失败: " + answer.get("err_msg"));
        }
        JSONObject payInfo = JSON.parseObject(answer.get("pay_info"));
        WechatPayRequestParameter parameter = new WechatPayRequestParameter();
        parameter.setWxAppId(payInfo.getString("appId"));
        parameter.setTimeStamp(payInfo.getString("timeStamp"));
        parameter.setNonceStr(payInfo.getString("nonceStr"));
        parameter.setPackageValue(payInfo.getString("package"));
        parameter.setSignType(payInfo.getString("signType"));
        parameter.setPaySign(payInfo.getString("paySign"));
        parameter.setPayId(outTradeNo);
        return parameter;
    }
}
