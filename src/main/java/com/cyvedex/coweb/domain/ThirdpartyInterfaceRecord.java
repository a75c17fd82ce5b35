package com.cyvedex.coweb.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 第三方接口调用记录: a call made to an outside service, and its answer.
 */
@Getter
@Setter
@Table(name = "coweb_thirdparty_interface_record")
public class ThirdpartyInterfaceRecord extends BaseDomain {

    private static final long serialVersionUID = 1L;

    /**
     * The request of ours that made the call.
     */
    private String method;
    /**
     * The address called.
     */
    private String url;
    private String post;
    private String result;
}
