package com.cyvedex.bbs.mobile;

import com.cyvedex.bbs.domain.Report;
import com.cyvedex.bbs.service.ReportService;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.SimpleController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Members' reports of sources. The subclass maps the paths and says which sources may be
 * reported, and by whom.
 */
public abstract class ReportControllerSupport extends SimpleController {

    /**
     * The source reported, or null when it cannot be reported.
     */
    protected abstract GenericDomain sourceIsValid(String sourceId, int sourceType);

    /**
     * Whether the source is the member's own.
     */
    protected abstract Boolean ckeckReportOneself(String sourceId, Integer sourceType, String reportMemberId);

    /**
     * Whether the member reported the source before.
     */
    protected abstract Boolean checkRepetitive(String sourceId, Integer sourceType, String reportMemberId);

    protected abstract ReportService getReportService();

    /**
     * Saves the member's report of the source: not of the member's own, and once.
     */
    public Report publishReport(String sourceId, Integer sourceType, String memberId, String reportReason, String otherReason,
            String imgUrl, HttpServletRequest request, HttpServletResponse response) {
        Checker.checkBlank(sourceId, "举报对象");
        Checker.checkNull(sourceType, "举报类型");
        Checker.checkBlank(reportReason, "举报原因");
        Shift.throwsIfNull(sourceIsValid(sourceId, sourceType), "举报对象不存在或已删除");
        Shift.throwsIfInvalid(Boolean.TRUE.equals(ckeckReportOneself(sourceId, sourceType, memberId)), "不能举报自己发布的内容");
        Shift.throwsIfInvalid(Boolean.TRUE.equals(checkRepetitive(sourceId, sourceType, memberId)), "您已举报过该内容");
        Report report = new Report();
        report.setSourceId(sourceId);
        report.setSourceType(sourceType);
        report.setReportMemberId(memberId);
        report.setReportReason(reportReason);
        report.setOtherReason(otherReason);
        report.setImgUrl(imgUrl);
        report.setAppId(getAppId());
        getReportService().insert(report);
        return report;
    }
}
