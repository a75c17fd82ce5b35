package com.cyvedex.member.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A person of an app; the accounts they log in with point at it.
 */
@Getter
@Setter
@Table(name = "member")
public class Member extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * The name the member goes by in the mini-program (WeChat nickname).
     */
    private String appellation;
    private String mobilePhoneNumber;
    private String headImage;
    /**
     * A MemberStatusEnum value.
     */
    private Integer status;
    private Boolean isFrozen;
    private String number;
}
