package com.cyvedex.coweb.domain;

import com.cyvedex.domain.BaseDomain;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 校友资料字段设置: which alumni-record field is asked for, shown and required.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "coweb_contacts_setting")
public class ContactsSetting extends BaseDomain {

    private static final long serialVersionUID = 1L;

    /**
     * The label of the field.
     */
    private String fieldName;
    /**
     * The Contacts property the field fills.
     */
    private String fieldId;
    private String showName;
    /**
     * Shown in the profile.
     */
    private Boolean isNeed;
    /**
     * Asked when members must be verified.
     */
    private Boolean authenticate;
    /**
     * Asked at registration.
     */
    private Boolean register;
    private Boolean required;
    private Integer seqNum;
}
