/*
 * Stores per-field visibility settings for one member's card, mapped to business_card_visibility.
 * It has eight visibility fields, named after BusinessCard's name, phone, position, company,
 * wechat, email, address and honor. headImage, the counters and the template fields have no
 * counterpart. The record carries no business card id, only memberId, which it exposes through
 * HasMemberId. Each setting is a plain String with no allowed values checked and no default.
 */
package com.cyvedex.coweb.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.member.model.HasMemberId;

/**
 * 名片可见性
 * 
 *
 */
@Table(name="business_card_visibility")
public class BusinessCardVisibility extends BaseDomain implements HasMemberId {
    
    /**
     * Same literal as in BusinessCard; the serial version is checked per class, so the match
     * between the two has no effect.
     */
    private static final long serialVersionUID = -431486744027732571L;
    
    // 成员id
    private String memberId;
    
    // 姓名 
    private String nameVisibility;
    
    // 电话 
    private String phoneVisibility;
    
    // 职位
    private String positionVisibility;

    // 公司
    private String companyVisibility;

    // 微信
    private String wechatVisibility;

    // 邮箱
    private String emailVisibility;

    // 地址
    private String addressVisibility;

    // 荣誉
    private String honorVisibility;

    /**
     * Only the member id links these settings to a card; no card id is stored.
     */
    public String getMemberId() {
        return memberId;
    }

    /**
     * Returns the raw stored String, null if never set; nothing here turns it into a show or hide
     * decision.
     */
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
    
    public void setMemberId(String memberId) {
        this.memberId = memberId;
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
