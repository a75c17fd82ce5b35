/*
 * Gives check-ins the generic CRUD operations of CrudMapper and declares nothing more.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.Checkin;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface CheckinMapper extends CrudMapper<Checkin> {
}
