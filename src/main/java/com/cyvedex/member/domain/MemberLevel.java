package com.cyvedex.member.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A level (title) that members of an app can hold.
 */
@Getter
@Setter
@Table(name = "member_level")
public class MemberLevel extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * The fee of the level in cents; a level without one is not sold.
     */
    private Integer fee;
}
