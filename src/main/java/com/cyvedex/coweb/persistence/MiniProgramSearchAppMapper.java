/*
 * MyBatis mapper for MiniProgramSearchApp. It adds get, which takes one unannotated appId string
 * and returns a list.
 */
package com.cyvedex.coweb.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.coweb.domain.MiniProgramSearchApp;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

@MyBatisJpaMapper
public interface MiniProgramSearchAppMapper extends CrudMapper<MiniProgramSearchApp>{
	List<MiniProgramSearchApp> get(String appId);
}
