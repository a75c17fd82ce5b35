/*
 * Copies a stored style template's id, sort number, code, name and visibility into a response
 * object at construction, unchanged and unfiltered; the getters and setters only read and replace
 * those values.
 */
package com.cyvedex.coweb.model.response;

import com.cyvedex.coweb.domain.BusinessCardStyleTemplate;

public class BusinessCardStyleTemplateResponse {
	private String id;
	private Integer sortNumber;
	private String code;
	private String name;
	private String visibility;
	/**
	 * Reads every field from templateDb, so a null argument throws NullPointerException here.
	 */
	public BusinessCardStyleTemplateResponse(BusinessCardStyleTemplate templateDb) {
		this.id = templateDb.getId();
		this.sortNumber = templateDb.getSortNumber();
		this.code = templateDb.getCode();
		this.name = templateDb.getName();
		this.visibility = templateDb.getVisibility();
	}
	public String getId() {
		return id;
	}
	public Integer getSortNumber() {
		return sortNumber;
	}
	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	public String getVisibility() {
		return visibility;
	}
	public void setId(String id) {
		this.id = id;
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
