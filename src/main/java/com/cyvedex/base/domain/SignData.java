package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * One answer of a sign-up form: the field and the value given. The answers of one form share a
 * dataId.
 */
@Getter
@Setter
@Table(name = "sign_data")
public class SignData extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String signId;
    private String dataId;
    private String fieldName;
    private String value;
}
