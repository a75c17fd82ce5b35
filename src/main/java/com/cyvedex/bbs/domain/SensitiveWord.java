package com.cyvedex.bbs.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A word that sends a post to manual review; those of app "0" apply to every app.
 */
@Getter
@Setter
@Table(name = "sensitive_word")
public class SensitiveWord extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String word;
}
