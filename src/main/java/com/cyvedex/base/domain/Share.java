package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A share of a source by a member, or by a WeChat user known only by openId.
 */
@Getter
@Setter
@Table(name = "share")
public class Share extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String sourceId;
    private Integer sourceType;
    private String memberId;
    private String openId;
    private String url;
}
