package com.cyvedex.member.handler;

import com.cyvedex.member.model.request.MemberLevelFeeOrderModel;
import com.simple.mybatis.Bootmap;

/**
 * Called in the member's request before a member-level fee order is paid.
 */
public interface MemberLevelPayHandler {

    void doBeforePay(MemberLevelFeeOrderModel model, Bootmap bootmap);
}
