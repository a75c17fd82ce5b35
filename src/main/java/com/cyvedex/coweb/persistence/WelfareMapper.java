/*
 * MyBatis mapper for Welfare. It adds one query that takes only a Page and returns Welfare
 * objects.
 */
package com.cyvedex.coweb.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.Welfare;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

@MyBatisJpaMapper
public interface WelfareMapper extends CrudMapper<Welfare>{
	List<Welfare> selectWelfarePage(Page page);
}
