/*
 * Builds the JSON view of a business card as another viewer sees it. The constructor copies the
 * card's fields, splits the honor text into an array, and copies the eight per-field visibility
 * strings; erase then blanks every field whose visibility is not the PUBLIC value. The visibility
 * strings stay on the object for Java callers but are left out of serialized output, so a client
 * sees only the masked values and never the settings. The collected flag starts false and changes
 * only through setCollected.
 */
package com.cyvedex.coweb.model.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvedex.coweb.domain.BusinessCard;
import com.cyvedex.coweb.domain.BusinessCardVisibility;
import com.cyvedex.coweb.domain.interfaces.CollectableBusinessCard;
import com.cyvedex.coweb.enums.BusinessCardVisibilityType;
import com.cyvedex.util.StringUtil;

public class BusinessCardResponse implements CollectableBusinessCard {

	private String id;
	private String headImage;
	private String name;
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

	/**
	 * Honor entries split from one underscore-joined string. Construction always leaves an array
	 * here, never null.
	 */
	private String[] honor;
	@JsonIgnore
	private String honorVisibility;

	/**
	 * Not taken from the card; it stays false until setCollected is called.
	 */
	private boolean collected = false;
	
	private String styleTemplateCode;
	private String backgroundUrl;
	
	/**
	 * The visibility strings must be assigned before erase runs, because erase reads them to
	 * decide what to blank. The id, headImage, backgroundUrl and styleTemplateCode fields are
	 * copied but never masked.
	 */
	public BusinessCardResponse(BusinessCard businessCard, BusinessCardVisibility visibility) {
		this.id = businessCard.getId();
		this.name = businessCard.getName();
		this.headImage = businessCard.getHeadImage();
		this.phone = businessCard.getPhone();
		this.position = businessCard.getPosition();
		this.company = businessCard.getCompany();
		this.wechat = businessCard.getWechat();
		this.email = businessCard.getEmail();
		this.address = businessCard.getAddress();
		this.backgroundUrl = businessCard.getBackgroundUrl();
		this.styleTemplateCode = businessCard.getStyleTemplateCode();
		// Example: "Gold_Silver" becomes [Gold, Silver], and by String.split rules a trailing
		// underscore adds no empty last entry. When isNotBlank rejects the text, an empty array is
		// used instead of null, so Jackson writes [] rather than null.
		if (StringUtil.isNotBlank(businessCard.getHonor())) {
			this.honor = businessCard.getHonor().split("_");
		} else {
			this.honor = new String[0];
		}

		this.addressVisibility = visibility.getAddressVisibility();
		this.companyVisibility = visibility.getCompanyVisibility();
		this.emailVisibility = visibility.getEmailVisibility();
		this.honorVisibility = visibility.getHonorVisibility();
		this.nameVisibility = visibility.getNameVisibility();
		this.phoneVisibility = visibility.getPhoneVisibility();
		this.positionVisibility = visibility.getPositionVisibility();
		this.wechatVisibility = visibility.getWechatVisibility();
		this.erase();
	}

	/**
	 * Replaces each text field with "" and honor with an empty array when its visibility string
	 * differs from BusinessCardVisibilityType.PUBLIC.value(), so any value other than PUBLIC hides
	 * the field. Example: if phoneVisibility is not PUBLIC and nameVisibility is, phone becomes ""
	 * while name keeps its text. Masking runs once, in the constructor. Setters called later write
	 * straight through without checking visibility again.
	 */
	private BusinessCardResponse erase() {
		String visiable = BusinessCardVisibilityType.PUBLIC.value();
		if (!StringUtil.equals(this.nameVisibility, visiable)) {
			this.name = "";
		}
		if (!StringUtil.equals(this.phoneVisibility, visiable)) {
			this.phone = "";
		}
		if (!StringUtil.equals(this.companyVisibility, visiable)) {
			this.company = "";
		}
		if (!StringUtil.equals(this.positionVisibility, visiable)) {
			this.position = "";
		}
		if (!StringUtil.equals(this.addressVisibility, visiable)) {
			this.address = "";
		}
		if (!StringUtil.equals(this.emailVisibility, visiable)) {
			this.email = "";
		}
		if (!StringUtil.equals(this.wechatVisibility, visiable)) {
			this.wechat = "";
		}

		if (!StringUtil.equals(this.honorVisibility, visiable)) {
			this.honor = new String[0];
		}
		return this;
	}
	
	@Override
	@JsonIgnore
	public String getBusinessCardId() {
		return this.id;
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

	public String[] getHonor() {
		return honor;
	}

	public String getHonorVisibility() {
		return honorVisibility;
	}

	public boolean isCollected() {
		return collected;
	}
	
	public String getStyleTemplateCode() {
		return styleTemplateCode;
	}
	public String getBackgroundUrl() {
		return backgroundUrl;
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

	public void setHonor(String[] honor) {
		this.honor = honor;
	}

	public void setHonorVisibility(String honorVisibility) {
		this.honorVisibility = honorVisibility;
	}

	/**
	 * Interface method for marking the card as collected, and the only code here that changes
	 * collected.
	 */
	@Override
	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public void setStyleTemplateCode(String styleTemplateCode) {
		this.styleTemplateCode = styleTemplateCode;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}
}
