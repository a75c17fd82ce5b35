/*
 * MyBatis mapper for BusinessCardLike that declares nothing beyond what
 * CrudMapper<BusinessCardLike> supplies.
 */
package com.cyvedex.coweb.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.coweb.domain.BusinessCardLike;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface BusinessCardLikeMapper extends CrudMapper<BusinessCardLike> {

}
