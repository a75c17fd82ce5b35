/*
 * MyBatis mapper for ThirdpartyInterfaceRecord that declares nothing beyond what
 * CrudMapper<ThirdpartyInterfaceRecord> supplies.
 */
package com.cyvedex.coweb.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.coweb.domain.ThirdpartyInterfaceRecord;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface ThirdpartyInterfaceRecordMapper extends CrudMapper<ThirdpartyInterfaceRecord>{

}
