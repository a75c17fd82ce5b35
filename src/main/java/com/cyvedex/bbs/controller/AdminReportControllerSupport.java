package com.cyvedex.bbs.controller;

import com.cyvedex.bbs.service.ReportService;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.simple.mybatis.Page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The admin's list of reports. The subclass maps the path and supplies the service.
 */
public abstract class AdminReportControllerSupport extends SimpleController {

    protected abstract ReportService getReportService();

    /**
     * A page of the app's reports of the source type (of the source, if sourceId is given) made
     * between the days startDate and endDate ("yyyy-MM-dd", either may be blank), newest first.
     */
    public RestResponse selectReportPage(String sourceId, int sourceType, String startDate, String endDate, HttpServletRequest request,
            HttpServletResponse response) {
        Page page = buildPage(request);
        page.put("sourceId", sourceId);
        page.put("sourceType", sourceType);
        page.put("startDate", AdminCommentControllerSupport.day(startDate));
        page.put("endDate", AdminCommentControllerSupport.day(endDate));
        page.setList(getReportService().selectReportPage(page));
        return RestResponse.success(page);
    }
}
