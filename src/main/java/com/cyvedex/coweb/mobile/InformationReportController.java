/*
 * Handles reports on information posts from the mobile app: it serves the configured report
 * options and records reports. The generic report flow in ReportControllerSupport calls back into
 * three hooks here. They check that the source is a live post, that the reporter is not its
 * author, and that the member has no active report on it already. After a report is stored,
 * InformationReportService decides whether the post should leave public view.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.base.service.ConfigService;
import com.cyvedex.bbs.domain.Information;
import com.cyvedex.bbs.domain.Report;
import com.cyvedex.bbs.enums.InformationAuditStatusEnum;
import com.cyvedex.bbs.enums.ReportTypeEnum;
import com.cyvedex.bbs.mobile.ReportControllerSupport;
import com.cyvedex.bbs.service.InformationService;
import com.cyvedex.bbs.service.ReportService;
import com.cyvedex.coweb.scheduler.Task;
import com.cyvedex.coweb.service.InformationReportService;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.response.RestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/informationReport")
public class InformationReportController extends ReportControllerSupport {

	@Autowired
	private ReportService reportService;
	@Autowired
	private ConfigService configService;
	@Autowired
	private InformationService informationService;
	@Autowired
	private InformationReportService informationReportService;
	@Autowired
	private Task task;

	@GetMapping("/getReportOptions")
	public RestResponse getReportOptions() {
		return RestResponse.success(configService.getByKey("report_options"));
	}

	@PostMapping("/save")
	public RestResponse save(String sourceId, Integer sourceType, String reportReason, String otherReason
			, HttpServletRequest request, HttpServletResponse response) {
		// Reporting requires a logged-in member.
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		Information information = informationService.selectById(sourceId);
		// A post that is neither audited nor report-audited cannot be reported; for example, a
		// post in WAIT with isReportAudit true still passes. The check is skipped when no post is
		// found.
		if (information != null) {
			Shift.throwsIfInvalid(!IntegerUtil.equals(information.getAuditStatus(), InformationAuditStatusEnum.AUDIT.value()) 
					&& !information.getIsReportAudit(), "该资讯未通过审核");
		}
		Report report = super.publishReport(sourceId, sourceType, memberId, reportReason, otherReason, null, request, response);
		// Clearing isReportAudit removes the post from InformationController's public lists and
		// detail views, which require the flag to be true. A report notice is then sent for the
		// post.
		if (informationReportService.isChangeToUnAudited(sourceId, information)) {
			information.setIsReportAudit(false);
			informationService.updateSelective(information);
			task.sendInformationReportTemple(information,report);
		}
		return RestResponse.success(report, "举报成功");
	}

	@Override
	protected GenericDomain sourceIsValid(String sourceId, int sourceType) {
		if(IntegerUtil.equals(sourceType, ReportTypeEnum.INFORMATION.value())) {
			Information information = informationService.selectById(sourceId);
			if(null != information && !information.getIsDeleted()) {
				return information;
			}
		}
		return null;
	}

	@Override
	protected Boolean ckeckReportOneself(String sourceId, Integer sourceType, String reportMemberId) {
		if(IntegerUtil.equals(sourceType, ReportTypeEnum.INFORMATION.value())) {
			Information information = informationService.selectById(sourceId);
			if(null != information && !information.getIsDeleted() && StringUtil.equals(information.getMemberId(), reportMemberId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected Boolean checkRepetitive(String sourceId, Integer sourceType, String reportMemberId) {
		// The lookup uses only the source id and reporter, not sourceType. A report flagged
		// deleted does not count, so the member can report again once their earlier report is
		// deleted.
		Report report = reportService.selectByReportMemberId(sourceId, reportMemberId);
		if(null != report && report.getIsDeleted() == false) {
			return true;
		}
		return false;
	}

	@Override
	protected ReportService getReportService() {
		return reportService;
	}

}
