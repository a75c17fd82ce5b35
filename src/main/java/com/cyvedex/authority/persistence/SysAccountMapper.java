/*
 * CRUD mapper for SysAccount rows, used by SysAccountService for login lookups.
 */
package com.cyvedex.authority.persistence;

import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface SysAccountMapper extends CrudMapper<SysAccount> {
}
