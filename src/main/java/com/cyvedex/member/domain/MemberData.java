package com.cyvedex.member.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * More of a member's profile; its id is the member's id.
 */
@Getter
@Setter
@Table(name = "member_data")
public class MemberData extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String wechatAccount;
    private String company;
    private String position;
}
