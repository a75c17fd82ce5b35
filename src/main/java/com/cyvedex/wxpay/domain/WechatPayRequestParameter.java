package com.cyvedex.wxpay.domain;

import com.cyvedex.domain.BaseDomain;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * What the mini-program hands to wx.requestPayment (timeStamp, nonceStr, package, signType,
 * paySign; wxAppId for an official account's JSAPI), and the payment and order it pays.
 */
@Getter
@Setter
@Table(name = "wechat_pay_request_parameter")
public class WechatPayRequestParameter extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String wxAppId;
    private String timeStamp;
    private String nonceStr;
    @JsonProperty("package")
    private String packageValue;
    private String signType;
    private String paySign;
    private String payId;
    private String orderId;
    private Integer orderType;
    private String payReturnUrl;
}
