/*
 * Gives content rows the generic CRUD operations of CrudMapper and declares nothing more.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.Content;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface ContentMapper extends CrudMapper<Content> {
}
