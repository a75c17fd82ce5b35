/*
 * A CRUD mapper for member levels, adding nothing to CrudMapper's own methods.
 */
package com.cyvedex.member.persistence;

import com.cyvedex.member.domain.MemberLevel;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface MemberLevelMapper extends CrudMapper<MemberLevel> {
}
