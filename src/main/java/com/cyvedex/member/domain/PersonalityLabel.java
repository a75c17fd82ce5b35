/*
 * A stored label row that ties a name to a member. PersonalityLabelService lists labels by
 * sortNumber, or newest first on request.
 */
package com.cyvedex.member.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A label a member shows on their record.
 */
@Getter
@Setter
@Table(name = "personality_label")
public class PersonalityLabel extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String memberId;
    private String name;
    private Integer sortNumber;
}
