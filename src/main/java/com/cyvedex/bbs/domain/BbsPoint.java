package com.cyvedex.bbs.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * One entry of a member's forum points: what earned (or took back) them, on which source.
 */
@Getter
@Setter
@Table(name = "bbs_point")
public class BbsPoint extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String memberId;
    private Integer type;
    private String sourceId;
    private Integer point;
}
