/*
 * Describes one card style template mapped to business_card_style_template, with a sort number, a
 * code, a display name and a visibility value. Every field is nullable and set through plain
 * setters.
 */
package com.cyvedex.coweb.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

/**
 * 名片样式模版
 *
 */
@Table(name="business_card_style_template")
public class BusinessCardStyleTemplate extends BaseDomain {

    private static final long serialVersionUID = 2354469275128662727L;
    
    // 排序
    private Integer sortNumber;
    
    // 代码
    private String code;
    
    // 名称
    private String name;
    
    // 可见性
    private String visibility;
    
    public Integer getSortNumber() {
		return sortNumber;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	/**
	 * A free String; this class enforces no set of allowed values.
	 */
	public String getVisibility() {
		return visibility;
	}

	public void setSortNumber(Integer sortNumber) {
		this.sortNumber = sortNumber;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}
    
}
