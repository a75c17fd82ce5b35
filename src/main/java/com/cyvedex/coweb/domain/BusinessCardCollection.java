/*
 * Records that a member collected a business card by pairing memberId with businessCardId and a
 * createTime. It declares no superclass, so its state is only these three fields.
 */
package com.cyvedex.coweb.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.member.model.HasMemberId;

import java.util.Date;

/**
 * 名片收藏
 *
 */
@Table(name="business_card_collection")
public class BusinessCardCollection implements HasMemberId  {

	private String memberId;
	
	private String businessCardId;
	
	/**
	 * Stays null unless a caller sets it; no default time is assigned here.
	 */
	private Date createTime;
	
	public String getMemberId() {
		return memberId;
	}

	public String getBusinessCardId() {
		return businessCardId;
	}

	public Date getCreateTime() {
		return createTime;
	}
	
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setBusinessCardId(String businessCardId) {
		this.businessCardId = businessCardId;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
