package com.cyvedex.wxpay.util;

import com.cyvedex.exception.WegoException;
import com.cyvedex.wxpay.interfaces.IPay;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * The gateway of a pay configuration's code: WECHAT pays at WeChat Pay, SWIFTPASS through the
 * Swiftpass aggregator.
 */
@Component
public class PayUtil {

    public static final String WECHAT = "WECHAT";
    public static final String SWIFTPASS = "SWIFTPASS";

    @Autowired
    @Qualifier("wechatPayHelper")
    private IPay wechatPayHelper;
    @Autowired
    @Qualifier("swiftpassPayHelper")
    private IPay swiftpassPayHelper;

    public IPay determinePayHelperByCode(String code) {
        if (WECHAT.equals(code)) {
            return wechatPayHelper;
        }
        if (SWIFTPASS.equals(code)) {
            return swiftpassPayHelper;
        }
        throw new WegoException("不支持的支付方式: " + code);
    }

    /**
     * The path (under the app code) the gateway's notice of payment is sent to.
     */
    public String determineNotifyRequestMapping(String code) {
        determinePayHelperByCode(code);
        return "/api/v1/payNotify/" + code.toLowerCase();
    }
}
