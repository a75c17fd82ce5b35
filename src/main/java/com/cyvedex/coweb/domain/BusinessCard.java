/*
 * Holds one business card row mapped to the business_card table: the owning member's id, the
 * contact details shown on the card, view and collection counters, a style template code and a
 * background image address. Every field is a nullable String or Integer, reached only through
 * plain getters and setters with no checks or defaults. Callers must fill values such as
 * searchColumn themselves and must allow for null counts. Through getMemberId it implements
 * HasMemberId.
 */
package com.cyvedex.coweb.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.member.model.HasMemberId;

/**
 * 名片
 * 
 *
 */
@Table(name="business_card")
public class BusinessCard extends BaseDomain implements HasMemberId {
    
    /**
     * Fixed serial version; changing it makes instances serialized under the old value unreadable.
     */
    private static final long serialVersionUID = -431486744027732571L;
    
    // 成员id
    private String memberId;
    
    // 头像
    private String headImage;
    
    // 姓名 
    private String name;
    
    // 电话 
    private String phone;
    
    // 职位
    private String position;

    // 公司
    private String company;

    // 微信
    private String wechat;

    // 邮箱
    private String email;

    // 地址
    private String address;

    // 荣誉
    private String honor;
    
    // 搜索用的列
    private String searchColumn;
    
    /**
     * The source gives top no comment, and this class gives it no rule; setTop stores any value
     * passed, null included.
     */
    private Integer top;
    
    // 浏览量
    private Integer viewQuantity;
    
    // 收藏量
    private Integer collectQuantity;
    
    // 样式模版代码
    private String styleTemplateCode;
    
    // 背景图片地址
    private String backgroundUrl;
    
    public String getMemberId() {
        return memberId;
    }
    
    public String getHeadImage() {
        return headImage;
    }

    public String getName() {
        return name;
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

    public String getHonor() {
        return honor;
    }

    /**
     * Only stored and returned; nothing in this class builds it from name, phone or the other
     * fields, so whoever saves the card must set it.
     */
    public String getSearchColumn() {
        return searchColumn;
    }
    
    public Integer getTop() {
        return top;
    }

    /**
     * Returns the boxed count as stored, so it is null until set; unboxing it into an int at that
     * point throws NullPointerException.
     */
    public Integer getViewQuantity() {
		return viewQuantity;
	}

	public Integer getCollectQuantity() {
		return collectQuantity;
	}

    /**
     * Plain String; no check is made here that it names an existing style template.
     */
    public String getStyleTemplateCode() {
		return styleTemplateCode;
	}

	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	/**
	 * Stores the id without validation; getMemberId hands back exactly this value to HasMemberId
	 * callers.
	 */
	public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public void setSearchColumn(String searchColumn) {
        this.searchColumn = searchColumn;
    }

    public void setTop(Integer top) {
        this.top = top;
    }

    public void setViewQuantity(Integer viewQuantity) {
		this.viewQuantity = viewQuantity;
	}

	public void setCollectQuantity(Integer collectQuantity) {
		this.collectQuantity = collectQuantity;
	}

    public void setStyleTemplateCode(String styleTemplateCode) {
		this.styleTemplateCode = styleTemplateCode;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}
	
}
