package com.cyvedex.member.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A member's holding of a level until the end time.
 */
@Getter
@Setter
@Table(name = "member_level_join")
public class MemberLevelJoin extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String memberId;
    private String memberLevelId;
    private Date endTime;
    /**
     * A MemberLevelJoinStatusEnum value.
     */
    private Integer status;
}
