/*
 * MyBatis mapper for MembershipOrder that declares nothing beyond CrudMapper<MembershipOrder>.
 */
package com.cyvedex.coweb.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.coweb.domain.MembershipOrder;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface MembershipOrderMapper extends CrudMapper<MembershipOrder>{

}
