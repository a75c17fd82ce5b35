/*
 * CRUD mapper for ActivityFee rows, used by ActivityFeeService.
 */
package com.cyvedex.activity.persistence;

import com.cyvedex.activity.domain.ActivityFee;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface ActivityFeeMapper extends CrudMapper<ActivityFee> {
}
