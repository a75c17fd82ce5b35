/*
 * MyBatis mapper for MiniProgramMyMenu that adds two list lookups, one by appId and one by
 * appMobile.
 */
package com.cyvedex.coweb.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.coweb.domain.MiniProgramMyMenu;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

@MyBatisJpaMapper
public interface MiniProgramMyMenuMapper extends CrudMapper<MiniProgramMyMenu>{
	/**
	 * With a single unannotated argument, MyBatis passes the string itself as the parameter
	 * object.
	 */
	List<MiniProgramMyMenu> get(String appId);
	List<MiniProgramMyMenu> getByAppMobile(String appMobile);
}
