/*
 * MyBatis mapper for BusinessCardStyleTemplate that declares nothing beyond what
 * CrudMapper<BusinessCardStyleTemplate> supplies.
 */
package com.cyvedex.coweb.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.coweb.domain.BusinessCardStyleTemplate;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface BusinessCardStyleTemplateMapper extends CrudMapper<BusinessCardStyleTemplate> {

}
