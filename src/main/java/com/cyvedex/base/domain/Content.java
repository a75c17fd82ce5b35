package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A rich text that other rows point at by id.
 */
@Getter
@Setter
@Table(name = "content")
public class Content extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String content;
}
