package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A tenant: its id is the appId of everything it owns, its code leads the paths of its requests.
 */
@Getter
@Setter
@Table(name = "app")
public class App extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
}
