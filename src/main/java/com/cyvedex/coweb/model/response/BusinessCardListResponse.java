/*
 * Describes one business card in a card list, with the card's display fields, view and collect
 * counts and a flag for whether the current viewer has collected it. Each contact field is paired
 * with a visibility field left out of JSON by @JsonIgnore, and erase blanks contact fields that
 * are not public. As a CollectableBusinessCard it exposes its id as the business card id, and
 * setCollected marks it.
 */
package com.cyvedex.coweb.model.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvedex.coweb.domain.interfaces.CollectableBusinessCard;
import com.cyvedex.coweb.enums.BusinessCardVisibilityType;
import com.cyvedex.util.StringUtil;

public class BusinessCardListResponse implements CollectableBusinessCard {
	private String id;
	private String headImage;
	private String name;
	private String styleTemplateCode;
	private String backgroundUrl;

	/**
	 * Visibility values drive erase and are kept out of the JSON.
	 */
	@JsonIgnore
	private String nameVisibility;

	private String phone;

	@JsonIgnore
	private String phoneVisibility;

	private String position;

	@JsonIgnore
	private String positionVisibility;

	private String company;

	@JsonIgnore
	private String companyVisibility;

	private String wechat;

	@JsonIgnore
	private String wechatVisibility;

	private String email;

	@JsonIgnore
	private String emailVisibility;

	private String address;

	@JsonIgnore
	private String addressVisibility;

	private String honor;

	@JsonIgnore
	private String honorVisibility;

	/**
	 * View and collect counts are never blanked by erase.
	 */
	private Integer viewQuantity;
	private Integer collectQuantity;

	/**
	 * Starts false, so a card is reported as not collected unless setCollected(true) is called.
	 */
	private boolean collected = false;

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	@Override
	@JsonIgnore
	public String getBusinessCardId() {
		return this.id;
	}

	/**
	 * Each of the eight contact fields becomes "" when its visibility differs from the public
	 * value; with companyVisibility not public and emailVisibility public, company is cleared and
	 * email is kept. Run it after the visibility fields are filled, because it reads them at call
	 * time and cleared values are not restored.
	 */
	public void erase() {
		String visiable = BusinessCardVisibilityType.PUBLIC.value();
		if (!StringUtil.equals(nameVisibility, visiable)) {
			// An empty string keeps the property in the JSON with no content.
			this.name = "";
		}
		if (!StringUtil.equals(phoneVisibility, visiable)) {
			this.phone = "";
		}
		if (!StringUtil.equals(companyVisibility, visiable)) {
			this.company = "";
		}
		if (!StringUtil.equals(positionVisibility, visiable)) {
			this.position = "";
		}
		if (!StringUtil.equals(addressVisibility, visiable)) {
			this.address = "";
		}
		if (!StringUtil.equals(emailVisibility, visiable)) {
			this.email = "";
		}
		if (!StringUtil.equals(wechatVisibility, visiable)) {
			this.wechat = "";
		}
		if (!StringUtil.equals(honorVisibility, visiable)) {
			this.honor = "";
		}
	}

	public String getId() {
		return id;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getName() {
		return name;
	}

	public String getStyleTemplateCode() {
		return styleTemplateCode;
	}

	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	public String getNameVisibility() {
		return nameVisibility;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoneVisibility() {
		return phoneVisibility;
	}

	public String getPosition() {
		return position;
	}

	public String getPositionVisibility() {
		return positionVisibility;
	}

	public String getCompany() {
		return company;
	}

	public String getCompanyVisibility() {
		return companyVisibility;
	}

	public String getWechat() {
		return wechat;
	}

	public String getWechatVisibility() {
		return wechatVisibility;
	}

	public String getEmail() {
		return email;
	}

	public String getEmailVisibility() {
		return emailVisibility;
	}

	public String getAddress() {
		return address;
	}

	public String getAddressVisibility() {
		return addressVisibility;
	}

	public String getHonor() {
		return honor;
	}

	public String getHonorVisibility() {
		return honorVisibility;
	}

	public Integer getViewQuantity() {
		return viewQuantity;
	}

	public Integer getCollectQuantity() {
		return collectQuantity;
	}

	/**
	 * Serialized as the card's collected flag, which is set through setCollected.
	 */
	public boolean isCollected() {
		return collected;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStyleTemplateCode(String styleTemplateCode) {
		this.styleTemplateCode = styleTemplateCode;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}

	public void setNameVisibility(String nameVisibility) {
		this.nameVisibility = nameVisibility;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhoneVisibility(String phoneVisibility) {
		this.phoneVisibility = phoneVisibility;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setPositionVisibility(String positionVisibility) {
		this.positionVisibility = positionVisibility;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setCompanyVisibility(String companyVisibility) {
		this.companyVisibility = companyVisibility;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public void setWechatVisibility(String wechatVisibility) {
		this.wechatVisibility = wechatVisibility;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmailVisibility(String emailVisibility) {
		this.emailVisibility = emailVisibility;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddressVisibility(String addressVisibility) {
		this.addressVisibility = addressVisibility;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public void setHonorVisibility(String honorVisibility) {
		this.honorVisibility = honorVisibility;
	}

	public void setViewQuantity(Integer viewQuantity) {
		this.viewQuantity = viewQuantity;
	}

	public void setCollectQuantity(Integer collectQuantity) {
		this.collectQuantity = collectQuantity;
	}

}
