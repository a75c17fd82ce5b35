package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * One setting of an app, found by its key; its value is text (lists are joined by "_").
 */
@Getter
@Setter
@Table(name = "config")
public class Config extends BaseDomain {

    private static final long serialVersionUID = 1L;

    /**
     * The group the setting is shown in.
     */
    private Integer type;
    private String key;
    private String name;
    private String value;
    private String defaultValue;
    /**
     * How the value is edited: 1 is a choice among the "_"-separated values.
     */
    private Integer showType;
    private String description;
    private Short seqNum;
    private Boolean isVisible;
}
