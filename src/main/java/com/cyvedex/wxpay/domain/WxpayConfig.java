package com.cyvedex.wxpay.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * An app's merchant account: the gateway it pays through (code), the merchant id and signing key,
 * and the kind of WeChat app it serves (mchType, as WxAppServiceTypeEnum).
 */
@Getter
@Setter
@Table(name = "wxpay_config")
public class WxpayConfig extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String code;
    private String mchId;
    private String mchKey;
    private Integer mchType;
}
