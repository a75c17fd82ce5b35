/*
 * Membership order entity mapped to table coweb_membership_order; it inherits every Order field
 * and adds the opening year and the id of the contact the membership is opened for.
 */
package com.cyvedex.coweb.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * @see Order
 *
 */
@Getter
@Setter
@Table(name = "coweb_membership_order")
@JsonInclude(JsonInclude.Include.NON_NULL)
@ToString
public class MembershipOrder extends Order {
    private static final long serialVersionUID = -9155937549377035232L;

    /**
     * 开通年份
     */
    private String openYear;

    /**
     * 此订单是为谁开通的联系人id
     */
    private String contactsId;
}
