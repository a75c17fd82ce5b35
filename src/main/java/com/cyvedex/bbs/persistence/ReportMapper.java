package com.cyvedex.bbs.persistence;

import com.cyvedex.bbs.domain.Report;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;

import java.util.List;

@MyBatisJpaMapper
public interface ReportMapper extends CrudMapper<Report> {

    /**
     * The live reports of page.appId and page.sourceType, of page.sourceId when given, made
     * between the days page.startDate and page.endDate when given; newest first.
     */
    List<Report> selectReportPage(Page page);
}
