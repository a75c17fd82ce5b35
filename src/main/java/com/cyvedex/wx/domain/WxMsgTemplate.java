package com.cyvedex.wx.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * The WeChat message template that an app uses for a notice (templateKey, e.g. REGISTER).
 */
@Getter
@Setter
@Table(name = "wx_msg_template")
public class WxMsgTemplate extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private Integer serviceType;
    private String templateKey;
    private String templateId;
    /**
     * Which template keyword takes which value of the notice: "name=thing1,time=time2".
     */
    private String keywords;
}
