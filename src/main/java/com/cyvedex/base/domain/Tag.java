package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A text of an app found by its code.
 */
@Getter
@Setter
@Table(name = "tag")
public class Tag extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String code;
    private String info;
}
