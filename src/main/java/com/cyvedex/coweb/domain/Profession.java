/*
 * Profession entity in coweb_profession forming a tree through parentId, with a name, a type code
 * and a sort number; the @Transient childMap keeps child professions keyed by a String, outside
 * table mapping, for the tree built in memory.
 */
package com.cyvedex.coweb.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@Table(name = "coweb_profession")
@JsonInclude(JsonInclude.Include.NON_NULL)
@ToString
public class Profession extends BaseDomain {
    private static final long serialVersionUID = 2080237318097066727L;
    /**
     * 上一级id
     */
    private String parentId;

    /**
     * 职业名称
     */
    private String name;

    /**
     * 职业类型
     */
    private Integer type;

    /**
     * 排序
     */
    private Integer seqNum;

    /**
     * 子级
     */
    @Transient
    private Map<String, Profession> childMap;

}
