/*
 * Carries a card's visibility settings to the client. The constructor copies the record id and the
 * eight per-field visibility strings from the domain object, and the plain accessors expose them.
 * Unlike BusinessCardResponse, these fields have no @JsonIgnore, so the setting values themselves
 * appear in serialized output. Nothing here checks them against BusinessCardVisibilityType.
 */
package com.cyvedex.coweb.model.response;

import com.cyvedex.coweb.domain.BusinessCardVisibility;

public class BusinessCardVisibilityResponse {
    /**
     * Id of the visibility record, as returned by getId on the domain object, not the card id.
     */
    private String id;

    private String nameVisibility;

    private String phoneVisibility;

    private String positionVisibility;

    private String companyVisibility;

    private String wechatVisibility;

    private String emailVisibility;

    private String addressVisibility;

    private String honorVisibility;


    /**
     * Copies each value as is, nulls included. A null businessCardVisibility throws
     * NullPointerException on the first getter call. A visibility field added to the domain object
     * appears here only if it is copied explicitly, with its own field and accessors.
     */
    public BusinessCardVisibilityResponse(BusinessCardVisibility businessCardVisibility){
        this.id = businessCardVisibility.getId();
        this.nameVisibility = businessCardVisibility.getNameVisibility();
        this.phoneVisibility = businessCardVisibility.getPhoneVisibility();
        this.positionVisibility = businessCardVisibility.getPositionVisibility();
        this.companyVisibility = businessCardVisibility.getCompanyVisibility();
        this.wechatVisibility = businessCardVisibility.getWechatVisibility();
        this.emailVisibility = businessCardVisibility.getEmailVisibility();
        this.addressVisibility = businessCardVisibility.getAddressVisibility();
        this.honorVisibility = businessCardVisibility.getHonorVisibility();
    }

	public String getId() {
		return id;
	}

	public String getNameVisibility() {
		return nameVisibility;
	}

	public String getPhoneVisibility() {
		return phoneVisibility;
	}

	public String getPositionVisibility() {
		return positionVisibility;
	}

	public String getCompanyVisibility() {
		return companyVisibility;
	}

	public String getWechatVisibility() {
		return wechatVisibility;
	}

	public String getEmailVisibility() {
		return emailVisibility;
	}

	public String getAddressVisibility() {
		return addressVisibility;
	}

	public String getHonorVisibility() {
		return honorVisibility;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNameVisibility(String nameVisibility) {
		this.nameVisibility = nameVisibility;
	}

	public void setPhoneVisibility(String phoneVisibility) {
		this.phoneVisibility = phoneVisibility;
	}

	public void setPositionVisibility(String positionVisibility) {
		this.positionVisibility = positionVisibility;
	}

	public void setCompanyVisibility(String companyVisibility) {
		this.companyVisibility = companyVisibility;
	}

	public void setWechatVisibility(String wechatVisibility) {
		this.wechatVisibility = wechatVisibility;
	}

	public void setEmailVisibility(String emailVisibility) {
		this.emailVisibility = emailVisibility;
	}

	public void setAddressVisibility(String addressVisibility) {
		this.addressVisibility = addressVisibility;
	}

	public void setHonorVisibility(String honorVisibility) {
		this.honorVisibility = honorVisibility;
	}

}
