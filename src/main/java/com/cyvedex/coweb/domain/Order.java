/*
 * Common order entity with order number, name, order type, creation type, order status, payment
 * status, amount and member id; it declares no table itself, and MembershipOrder extends it under
 * its own table.
 */
package com.cyvedex.coweb.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 普通订单实体
 *
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Order extends BaseDomain {
    /**
     * Type and status fields are plain Integer codes not defined here; null fields are left out of
     * JSON output.
     */
    private static final long serialVersionUID = 8909131518142513466L;
    /**
     * 订单号
     */
    private String orderNo;

    /**
     * 订单名
     */
    private String orderName;

    /**
     * 订单类型
     */
    private Integer orderType;

    /**
     * 创建类型
     */
    private Integer createType;

    /**
     * 订单状态
     */
    private Integer orderStatus;

    /**
     * 付款状态
     */
    private Integer payStatus;

    /**
     * 金额
     */
    private Integer amount;
    
    /**
	 * 会員
	 */
	private String memberId;
}
