/*
 * Admin endpoints under /api/admin/v1/informationReport cover reported information items and two
 * report settings, with the report listing logic in AdminReportControllerSupport. The config keys
 * be_report_upper_limit and report_options are each read and written through ConfigService. The
 * page endpoint fixes the report type to INFORMATION, and getReportService hands the support class
 * the InformationReportService bean.
 */
package com.cyvedex.coweb.controller.admin;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.bbs.controller.AdminReportControllerSupport;
import com.cyvedex.bbs.enums.ReportTypeEnum;
import com.cyvedex.bbs.service.ReportService;
import com.cyvedex.coweb.service.InformationReportService;
import com.cyvedex.web.response.RestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/informationReport")
public class AdminInformationReportController extends AdminReportControllerSupport {

    @Autowired
    private InformationReportService myReportService;

    @Autowired
    private ConfigService configService;

    @GetMapping("/getReportNumberConfig")
    public RestResponse getMostTimes() {
        // The whole Config object stored under the key is returned, not just its value.
        return RestResponse.success(configService.getByKey("be_report_upper_limit"));
    }

    @PostMapping("/updateReportNumberConfig")
    public RestResponse updateReportNumberConfig(String value) {
        // The stored row is read first so updateSelective receives it with only value replaced;
        // the value is stored as the string sent.
        Config config = configService.getByKey("be_report_upper_limit");
        config.setValue(value);
        configService.updateSelective(config);
        return RestResponse.success("修改成功");
    }

    @GetMapping("/getReportOptions")
    public RestResponse getReportOptions() {
        return RestResponse.success(configService.getByKey("report_options"));
    }

    @PostMapping("/updateReportOptions")
    public RestResponse updateReportOptions(String value) {
        // This is the same read, change and write-back as the limit setting, applied to
        // report_options.
        Config config = configService.getByKey("report_options");
        config.setValue(value);
        configService.updateSelective(config);
        return RestResponse.success("修改成功");
    }

    @GetMapping("/page")
    public RestResponse selectReportPage(String sourceId, String startDate, String endDate, HttpServletRequest request, HttpServletResponse response) {
        // Only sourceId and the date range come from the caller; the type is always INFORMATION,
        // so only information reports are listed.
        return super.selectReportPage(sourceId, ReportTypeEnum.INFORMATION.value(), startDate, endDate, request, response);
    }

    @Override
    protected ReportService getReportService() {
        return myReportService;
    }

}
