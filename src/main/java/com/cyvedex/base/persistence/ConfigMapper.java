/*
 * Gives config rows the generic CRUD operations of CrudMapper and declares nothing more.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.Config;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface ConfigMapper extends CrudMapper<Config> {
}
