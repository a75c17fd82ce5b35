/*
 * Records that a member liked a business card by pairing memberId with businessCardId and a
 * createTime. With no superclass, these three fields are its whole state.
 */
package com.cyvedex.coweb.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.member.model.HasMemberId;

import java.util.Date;

/**
 * 名片点赞
 *
 */
@Table(name="business_card_like")
public class BusinessCardLike implements HasMemberId  {

	private String memberId;
	
	private String businessCardId;
	
	/**
	 * Null until set; the class never fills in the current time itself.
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
