/*
 * A CRUD mapper for the label names an app offers, adding nothing to CrudMapper's methods.
 */
package com.cyvedex.member.persistence;

import com.cyvedex.member.domain.PersonalityLabelTemplate;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface PersonalityLabelTemplateMapper extends CrudMapper<PersonalityLabelTemplate> {
}
