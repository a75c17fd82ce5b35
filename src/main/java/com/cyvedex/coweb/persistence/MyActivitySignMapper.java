/*
 * MyBatis mapper typed to Sign through CrudMapper. It adds one query driven by a Page that returns
 * Bootmap rows instead of Sign objects.
 */
package com.cyvedex.coweb.persistence;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

@MyBatisJpaMapper
public interface MyActivitySignMapper extends CrudMapper<Sign> {

	List<Bootmap> mobileSignMember(Page page);
	
}
