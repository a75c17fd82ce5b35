/*
 * Describes one configurable contact field for a mobile form: its id, stored name, display label,
 * required flag, display type and allowed values, all filled through setters. Implementing
 * HasConfigKey exposes the field id as the entry's key.
 */
package com.cyvedex.coweb.model.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvedex.base.model.interfaces.HasConfigKey;

public class ProfileContactsSettingMobileResponse implements HasConfigKey {

    private String fieldName;// 字段名称

    private String fieldId;// 字段id

    private String showName;// 显示名称

    /**
     * Boxed Boolean, so it is null until set, which is distinct from false.
     */
    private Boolean required; // 是否必填

    /**
     * Starts as "text" so an entry whose type is never set still carries a type.
     */
    private String showType = "text"; // 类型：text、富文本：richtext

    private String[] valueRange;// 字段值范围:为空时，则为文本框

	@JsonIgnore
	public String getKey() {
		return this.getFieldId();
	}
	
	public String getFieldName() {
		return fieldName;
	}

	public String getFieldId() {
		return fieldId;
	}

	public String getShowName() {
		return showName;
	}

	public Boolean getRequired() {
		return required;
	}

	public String getShowType() {
		return showType;
	}

	public String[] getValueRange() {
		return valueRange;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public void setValueRange(String[] valueRange) {
		this.valueRange = valueRange;
	}
}
