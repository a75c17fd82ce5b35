/*
 * Persisted membership opening in table coweb_membership_record, tying a member and a contact to
 * an opening year and an amount; it extends BaseDomain directly rather than Order, so it carries
 * no order status or payment fields.
 */
package com.cyvedex.coweb.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@Table(name = "coweb_membership_record")
@JsonInclude(JsonInclude.Include.NON_NULL)
@ToString
public class MembershipRecord extends BaseDomain {
    private static final long serialVersionUID = -542306399084404394L;

    /**
     * 会员
     */
    private String memberId;

    /**
     * 联系人
     */
    private String contactsId;

    /**
     * 开通年份
     */
    private String openYear;

     /**
     * 金额
     */
    private Integer amount;
}
