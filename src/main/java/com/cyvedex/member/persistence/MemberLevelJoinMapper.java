/*
 * A CRUD mapper for level holdings; MemberLevelService also updates these rows directly.
 */
package com.cyvedex.member.persistence;

import com.cyvedex.member.domain.MemberLevelJoin;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface MemberLevelJoinMapper extends CrudMapper<MemberLevelJoin> {
}
