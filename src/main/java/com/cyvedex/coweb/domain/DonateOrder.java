/*
 * Extends the shared Order type with donor details for a row of coweb_donate_order, such as name,
 * phone, mailbox and enrollment year, plus the contacts, anonymity and receipt flags. donator and
 * phone carry @NotBlank, so validation rejects them when they are null, empty or only whitespace
 * and reports the given message.
 */
package com.cyvedex.coweb.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import org.hibernate.validator.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 捐赠订单
 */
@Getter
@Setter
@ToString
@JsonInclude(Include.NON_NULL)
@Table(name = "coweb_donate_order")
public class DonateOrder extends Order {

    private static final long serialVersionUID = 3926675956906308297L;

    /**
     * 来源id
     */
    private String sourceId;

    /**
     * 捐赠人
     */
    @NotBlank(message = "姓名不能为空")
    private String donator;

    /**
     * 手机
     */
    @NotBlank(message = "手机不能为空")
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
    private String title;

    @Transient
    private String iconUrl;
}
