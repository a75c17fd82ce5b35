/*
 * CRUD mapper for ActivitySignSetting rows, used by ActivitySignSettingService.
 */
package com.cyvedex.activity.persistence;

import com.cyvedex.activity.domain.ActivitySignSetting;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface ActivitySignSettingMapper extends CrudMapper<ActivitySignSetting> {
}
