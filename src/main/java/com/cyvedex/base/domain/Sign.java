package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A member's sign-up to a source (an activity or a course). Amounts are in cents: amount is what
 * is still to pay of the price.
 */
@Getter
@Setter
@Table(name = "sign")
public class Sign extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String memberId;
    private String sourceId;
    private Integer sourceType;
    private Integer status;
    private Integer price;
    private Integer payAmount;
    private Integer amount;
    private Date payTime;
    private Boolean isPay;
    private Date firstCheckinTime;
}
