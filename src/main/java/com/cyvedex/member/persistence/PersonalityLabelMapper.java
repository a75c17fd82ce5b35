/*
 * A CRUD mapper for members' labels, used by PersonalityLabelService through BaseService's generic
 * methods.
 */
package com.cyvedex.member.persistence;

import com.cyvedex.member.domain.PersonalityLabel;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface PersonalityLabelMapper extends CrudMapper<PersonalityLabel> {
}
