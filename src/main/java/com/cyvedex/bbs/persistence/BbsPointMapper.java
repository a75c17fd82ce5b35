/*
 * Gives BbsPointService the inherited CRUD queries over bbs_point rows.
 */
package com.cyvedex.bbs.persistence;

import com.cyvedex.bbs.domain.BbsPoint;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface BbsPointMapper extends CrudMapper<BbsPoint> {
}
