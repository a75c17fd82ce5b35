package com.cyvedex.wxpay.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A payment of an order through a pay gateway; its id is the merchant's trade number.
 */
@Getter
@Setter
@Table(name = "pay")
public class Pay extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String orderId;
    private Integer orderType;
    private String orderTitle;
    /**
     * In cents.
     */
    private Integer amount;
    private String memberId;
    /**
     * The code of the pay configuration (gateway) it went through.
     */
    private String channel;
    private Integer status;
    private Integer scene;
    private String mchId;
    private Integer mchType;
    /**
     * The gateway's trade number, and when it was paid.
     */
    private String tradeNo;
    private Date payTime;
}
