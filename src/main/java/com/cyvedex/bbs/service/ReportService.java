package com.cyvedex.bbs.service;

import com.cyvedex.bbs.domain.Report;
import com.cyvedex.bbs.persistence.ReportMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Reports of members against sources.
 */
@Service
public class ReportService extends BaseService<Report> {

    @Autowired
    private ReportMapper reportMapper;

    @Override
    public CrudMapper<Report> getMapper() {
        return reportMapper;
    }

    /**
     * The live reports of the source.
     */
    public List<Report> selectBySourceId(String sourceId) {
        return selectList(JpaCriteria.builder().eq("sourceId", sourceId).eq("isDeleted", false));
    }

    /**
     * The member's report of the source, or null.
     */
    public Report selectByReportMemberId(String sourceId, String reportMemberId) {
        return select(JpaCriteria.builder().eq("sourceId", sourceId).eq("reportMemberId", reportMemberId).eq("isDeleted", false));
    }

    public List<Report> selectReportPage(Page page) {
        page.put("appId", getAppId());
        return reportMapper.selectReportPage(page);
    }

    /**
     * Puts under "reportList" of each row (by its id) its newest reports, at most limit.
     */
    public List<Bootmap> addReportToList(List<Bootmap> list, int limit) {
        List<Report> reports = selectList(JpaCriteria.builder().in("sourceId", SourceRows.ids(list))
                .eq("isDeleted", false).orderBy("createTime desc"));
        return SourceRows.attach(list, "reportList", reports, Report::getSourceId, limit);
    }
}
