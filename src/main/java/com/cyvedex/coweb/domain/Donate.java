/*
 * Maps one donation row of coweb_donate, holding its title, icon, sponsor, amount, end time,
 * status and certificate template, and Jackson omits null fields from JSON. The @Transient fields
 * at the end hold values such as content, category name, creation time text and totals, which are
 * not columns of the table.
 */
package com.cyvedex.coweb.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 捐款
 */
@Getter
@Setter
@ToString
@JsonInclude(Include.NON_NULL)
@Table(name = "coweb_donate")
public class Donate extends BaseDomain {

    private static final long serialVersionUID = -6972180458349718372L;

    /**
     * 标题
     */
    private String title;

    /**
     * 图标
     */
    private String iconUrl;

    /**
     * 简介
     */
    private String info;

    /**
     * 金额
     */
    private Integer amount;

    /**
     * 是否显示配捐
     */
    private Boolean isConstant;

    /**
     * 发起方
     */
    private String sponsor;

    /**
     * 证书模版
     */
    private String credentialContent;

    /**
     * 捐款内容id
     */
    private String contentId;

    /**
     * 结束时间
     */
    private Date endTime;

    /**
     * 状态
     */
    private Integer status;

    private Integer seqNum;

    @Transient
    private String content;

    @Transient
    private String createTimeStr;

    @Transient
    private String categoryName;

    /**
     * totalAmount and totalAttendees are not stored with the row, so they stay null unless
     * something sets them on the object.
     */
    @Transient
    private Integer totalAmount;

    @Transient
    private Integer totalAttendees;
}
