/*
 * CRUD mapper for Activity rows, used by ActivityService.
 */
package com.cyvedex.activity.persistence;

import com.cyvedex.activity.domain.Activity;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface ActivityMapper extends CrudMapper<Activity> {
}
