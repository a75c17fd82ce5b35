package com.cyvedex.wxpay.convert;

import com.cyvedex.wxpay.domain.WechatPayRequestParameter;

public final class WechatPayRequestParameterConversion {

    private WechatPayRequestParameterConversion() {
    }

    /**
     * Adds the order paid and the page to return to.
     */
    public static void wrap(WechatPayRequestParameter parameter, String orderId, Integer orderType, String payReturnUrl) {
        parameter.setOrderId(orderId);
        parameter.setOrderType(orderType);
        parameter.setPayReturnUrl(payReturnUrl);
    }
}
