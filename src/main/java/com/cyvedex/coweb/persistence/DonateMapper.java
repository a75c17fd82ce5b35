/*
 * MyBatis mapper for Donate. It has two queries driven by a Page, a lookup by id scoped by appId
 * and isDeleted, and a status update.
 */
package com.cyvedex.coweb.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.Donate;
import com.cyvedex.persistence.CrudMapper;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface DonateMapper extends CrudMapper<Donate>{
	List<Donate> selectDonatePage(Page page);
	
    Donate selectDonateById(@Param("id") String id, @Param("appId") String appId, @Param("isDeleted") Boolean isDeleted);
	
	List<Donate> selectDonateJoinPage(Page page);
	
	/**
	 * Binds now, endStatus and isDeleted by name. Unlike selectDonateById, it takes no appId.
	 */
	void updateDonateStatus(@Param("now") Date now, @Param("endStatus") Integer endStatus, @Param("isDeleted") Boolean isDeleted);
}
