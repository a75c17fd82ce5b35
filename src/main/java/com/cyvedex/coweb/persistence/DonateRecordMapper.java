/*
 * MyBatis mapper for DonateRecord. It adds two queries that each take only a Page and return
 * DonateRecord lists.
 */
package com.cyvedex.coweb.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.DonateRecord;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

@MyBatisJpaMapper
public interface DonateRecordMapper extends CrudMapper<DonateRecord> {

	List<DonateRecord> selectRecordPage(Page page);

	List<DonateRecord> selectRecordPageByAdmin(Page page);

}
