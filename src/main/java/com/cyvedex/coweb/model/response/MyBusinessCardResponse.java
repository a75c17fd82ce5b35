/*
 * Builds a card response with no visibility masking. The constructor copies every stored field,
 * head image, template code and background included, and splits the underscore-joined honor text
 * into an array. Unlike BusinessCardResponse, it has no visibility data and no collected flag, so
 * all values reach the client as stored.
 */
package com.cyvedex.coweb.model.response;

import com.cyvedex.coweb.domain.BusinessCard;
import com.cyvedex.util.StringUtil;

public class MyBusinessCardResponse{

	private String id;
	private String name;
	private String headImage;
	private String phone;
	private String position;
	private String company;
	private String wechat;
	private String email;
	private String address;
	/**
	 * Left null, not an empty array, when the card's honor text is blank, so readers of this field
	 * must handle null.
	 */
	private String[] honor;
	private String styleTemplateCode;
	private String backgroundUrl;
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getPhone() {
		return phone;
	}

	public String getPosition() {
		return position;
	}

	public String getCompany() {
		return company;
	}

	public String getWechat() {
		return wechat;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String[] getHonor() {
		return honor;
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

	public void setName(String name) {
		this.name = name;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setHonor(String[] honor) {
		this.honor = honor;
	}

	public void setStyleTemplateCode(String styleTemplateCode) {
		this.styleTemplateCode = styleTemplateCode;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}

	/**
	 * A null businessCard throws NullPointerException on the first getter call. Any setter can
	 * later overwrite a copied value.
	 */
	public MyBusinessCardResponse(BusinessCard businessCard) {
        this.id = businessCard.getId();
        this.name = businessCard.getName();
        this.headImage = businessCard.getHeadImage();
        this.phone = businessCard.getPhone();
        this.position = businessCard.getPosition();
        this.company = businessCard.getCompany();
        this.wechat = businessCard.getWechat();
        this.email = businessCard.getEmail();
        this.address = businessCard.getAddress();
        this.styleTemplateCode = businessCard.getStyleTemplateCode();
        this.backgroundUrl = businessCard.getBackgroundUrl();
    	// Splits on underscore, so "A_B" yields [A, B]. With no else branch, blank honor text
    	// leaves honor null, whereas BusinessCardResponse uses an empty array.
    	if(StringUtil.isNotBlank(businessCard.getHonor())) {
    		this.honor =  businessCard.getHonor().split("_");
    	}
    }
}
