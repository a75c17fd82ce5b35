/*
 * Gives articles the inherited CrudMapper operations and adds no queries of its own.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.SingleContent;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface SingleContentMapper extends CrudMapper<SingleContent> {
}
