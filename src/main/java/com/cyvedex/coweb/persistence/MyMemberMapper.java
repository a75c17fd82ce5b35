/*
 * MyBatis mapper that, unlike the others here, extends no CrudMapper. It returns only Bootmap
 * results: a list driven by a Page and a lookup by id.
 */
package com.cyvedex.coweb.persistence;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface MyMemberMapper {

	List<Bootmap> selectMapPage(Page page);
	
	Bootmap selectMapById(@Param("id")String id);

}
