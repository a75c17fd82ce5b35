package com.cyvedex.wx.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A WeChat app (mini-program or official account) of an app, with its WeChat credentials.
 */
@Getter
@Setter
@Table(name = "wx_app")
public class WxApp extends BaseDomain {

    private static final long serialVersionUID = 1L;

    /**
     * A WxAppServiceTypeEnum value.
     */
    private Integer serviceType;
    private String wxAppId;
    private String wxAppSecret;
    private String name;
    private String logoUrl;
}
