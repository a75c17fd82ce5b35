/*
 * Gives apps the generic CRUD operations of CrudMapper and declares nothing more.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.App;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface AppMapper extends CrudMapper<App> {
}
