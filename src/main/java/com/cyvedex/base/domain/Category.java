package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A category of a type, in a tree: top categories have parentId "0".
 */
@Getter
@Setter
@Table(name = "category")
public class Category extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private Integer type;
    private String storeId;
    private String parentId;
    private String name;
    private Integer seqNum;

    @Transient
    private List<Category> children;
}
