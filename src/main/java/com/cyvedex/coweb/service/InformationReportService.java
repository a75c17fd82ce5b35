/*
 * Decides whether a reported post should lose its audited state, based on a configured threshold
 * for the number of reports.
 */
package com.cyvedex.coweb.service;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.bbs.domain.Information;
import com.cyvedex.bbs.domain.Report;
import com.cyvedex.bbs.service.ReportService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InformationReportService extends ReportService {

    @Autowired
    private ConfigService configService;
    /**
     * 动态被举报数量达到阈值时由已审核变为未审核
     */
    public Boolean isChangeToUnAudited(String sourceId, Information information) {
        if (!information.getIsAccepted()) {  //审核通过的动态不允许下架
            // The threshold is read as an integer from the be_report_upper_limit config. With a
            // threshold of 5, five or more reports on sourceId return true, while four return
            // false.
            Config config = configService.getByKey("be_report_upper_limit");
            Integer value = Integer.valueOf(config.getValue());
            List<Report> list = super.selectBySourceId(sourceId);
            if (list.size() >= value) {
                return true;
            }
        }
        return false;
    }

}
