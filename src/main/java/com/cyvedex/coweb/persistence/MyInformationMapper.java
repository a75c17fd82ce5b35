/*
 * MyBatis mapper typed to Information through CrudMapper. It adds two queries driven by a Page and
 * a lookup by source id, all returning Bootmap rows.
 */
package com.cyvedex.coweb.persistence;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.bbs.domain.Information;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface MyInformationMapper extends CrudMapper<Information>{

	List<Bootmap> selectInformationPage(Page page);

	List<Bootmap> selectJoinedPage(Page page);

	/**
	 * Returns a single Bootmap for the source id bound as "sourceId".
	 */
	Bootmap getSourceData(@Param("sourceId") String sourceId);
	
	
}
