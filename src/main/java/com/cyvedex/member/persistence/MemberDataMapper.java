/*
 * A CRUD mapper for member profile rows, adding nothing to CrudMapper's methods.
 */
package com.cyvedex.member.persistence;

import com.cyvedex.member.domain.MemberData;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface MemberDataMapper extends CrudMapper<MemberData> {
}
