package com.cyvedex.member.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * One login identity (a WeChat openId) of a member.
 */
@Getter
@Setter
@Table(name = "member_account")
public class MemberAccount extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String memberId;
    /**
     * The WeChat openId of a mini-program account.
     */
    private String username;
    /**
     * -1 frozen, 0 not bound to an alumni record, 1 bound.
     */
    private Integer bindStatus;
    /**
     * A WxAppServiceTypeEnum value: which kind of WeChat app the openId belongs to.
     */
    private Integer serviceType;
}
