/*
 * MyBatis mapper typed to the Activity domain class through CrudMapper, with no methods of its
 * own.
 */
package com.cyvedex.coweb.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.activity.domain.Activity;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface MyActivityMapper extends CrudMapper<Activity>{
	
}
