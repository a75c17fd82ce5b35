package com.cyvedex.member.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * A label name the app offers to its members.
 */
@Getter
@Setter
@Table(name = "personality_label_template")
public class PersonalityLabelTemplate extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String name;
    private Integer sortNumber;
}
