package com.cyvedex.member.model.request;

import lombok.Getter;
import lombok.Setter;

/**
 * The contact details filled in on a member-level fee order.
 */
@Getter
@Setter
public class MemberLevelFeeOrderModel {

    private String name;
    private String phone;
    private String company;
    private String position;
    private String memberLevelId;
}
