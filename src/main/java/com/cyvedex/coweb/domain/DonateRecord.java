/*
 * Maps one row of coweb_donate_record, which ties a donation to an order id, a source id, a member
 * id and a contacts id and keeps the amount and the donor's details. Its donor fields share their
 * names with those of DonateOrder, and Jackson omits null fields from JSON.
 */
package com.cyvedex.coweb.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 捐赠记录
 */
@Getter
@Setter
@ToString
@JsonInclude(Include.NON_NULL)
@Table(name = "coweb_donate_record")
public class DonateRecord extends BaseDomain {

    private static final long serialVersionUID = 9126762566329634032L;

    /**
     * 缴费订单id
     */
    private String orderId;

    /**
     * 来源id
     */
    private String sourceId;

    /**
     * 会员Id
     */
    private String memberId;

    /**
     * 通讯录id
     */
    private String contactsId;

    /**
     * 捐赠人
     */
    private String donator;

    /**
     * 支付金额
     */
    private Integer amount;

    /**
     * 手机
     */
    private String phone;

    /**
     * 邮箱
     */
    private String mailbox;

    /**
     * 头像
     */
    private String headImage;

    private String content;

    /**
     * 入学年份
     */
    private String enrollmentYear;

    /**
     * 职业
     */
    private String profession;

    /**
     * 是否记录到通讯录
     */
    private Boolean isContacts;

    /**
     * 是否匿名
     */
    private Boolean isAnonymity;

    /**
     * 是否需要收据
     */
    private Boolean isNeedReceipt;

    @Transient
    private String createTimeStr;

}
