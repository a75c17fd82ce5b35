package com.cyvedex.authority.domain;

import com.cyvedex.domain.BaseDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * An admin (PC and mobile back office) account of an app.
 */
@Getter
@Setter
@Table(name = "sys_account")
public class SysAccount extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String username;
    /**
     * BCrypt hash; never written out, so neither the answers nor the cache hold it.
     */
    @JsonIgnore
    private String password;
    private String name;
}
