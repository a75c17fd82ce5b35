/*
 * Builds WeChat mini-program notifications and runs scheduled status refreshes for donations and
 * memberships. Each @Async send method follows the same steps: it resolves the mini-program WxApp
 * for an appId and throws if none is configured, then fetches an access token from its id and
 * secret. It then finds the recipient's openId (the member account's username) and fills a
 * WxMsgTemplateParamter with a template key, recipients, a page path and named fields. Most
 * methods hand the parameter to WxMsgTemplateSender; the report and payment notices go through
 * IWechatSubscribeMessage instead.
 */
package com.cyvedex.coweb.scheduler;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.advice.DateTimeUtil;
import com.cyvedex.base.domain.Comment;
import com.cyvedex.base.domain.SourceData;
import com.cyvedex.base.service.CommentService;
import com.cyvedex.bbs.domain.Information;
import com.cyvedex.bbs.domain.Report;
import com.cyvedex.bbs.enums.InformationTypeEnum;
import com.cyvedex.bbs.service.InformationService;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.enums.CommentSourceTypeEnum;
import com.cyvedex.coweb.enums.MiniprogarmTempleTypeEnum;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.coweb.service.DonateService;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wechat.api.IWechatAccessToken;
import com.cyvedex.wechat.api.IWechatSubscribeMessage;
import com.cyvedex.wx.component.WxMsgTemplateSender;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.model.WxMsgTemplateParamter;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wxpay.domain.Pay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component("cowebTask")
public class Task {
	
	/**
	 * Turns a WxApp id and secret into the access token that every outgoing message carries.
	 */
	@Autowired
	private IWechatAccessToken wechatAccessTokenHelper;
	
	@Autowired
	private InformationService informationService;
	
	@Autowired
	private WxAppService wxAppService;
	
	@Autowired
	private ContactsService contactsService;
	
	@Autowired
	private CommentService commentService;
	
	@Autowired
	private MemberAccountService memberAccountService;

	@Autowired
	private DonateService donateService;
	
	/**
	 * Sends the template-based notices: register, publish result, comment, audit and praise.
	 */
	@Autowired
	private WxMsgTemplateSender wxMsgTemplateSender;
	
	/**
	 * Sends the report-result and payment notices, taking token, openId, template key and page
	 * path as separate arguments besides the parameter.
	 */
	@Autowired
	private IWechatSubscribeMessage wechatSubscribeMessage;
	
	private final Logger logger = LoggerFactory.getLogger(Task.class);
	
	/**
	 * Spring cron fields are second, minute, hour, day-of-month, month and day-of-week, so this
	 * runs at second 0 of every minute.
	 */
	@Scheduled(cron="0 * * * * ?")
	public void updateDonateStatus() {
		donateService.updateDonateStatus();
	}
	
	/**
	 * Runs at 00:01:00 on January 1; the three methods below make the same call at 01:00, 02:00
	 * and 03:00 that day.
	 */
	@Scheduled(cron="0 1 0 1 1 ?")
	public void updateMembershipStatus1() {
		contactsService.updateMembershipStatus();
	}
	
	/**
	 * Same membership refresh, January 1 at 01:00:00.
	 */
	@Scheduled(cron="0 0 1 1 1 ?")
	public void updateMembershipStatus2() {
		contactsService.updateMembershipStatus();
	}
	
	/**
	 * Same membership refresh, January 1 at 02:00:00.
	 */
	@Scheduled(cron="0 0 2 1 1 ?")
	public void updateMembershipStatus3() {
		contactsService.updateMembershipStatus();
	}
	
	/**
	 * Same membership refresh, January 1 at 03:00:00.
	 */
	@Scheduled(cron="0 0 3 1 1 ?")
	public void updateMembershipStatus4() {
		contactsService.updateMembershipStatus();
	}
	
	/**
	 * 发送注册通知给所有已绑定的校友
	 * @param appId
	 * @param openId
	 * @param memberName
	 */
	@Async
	public void sendRegisterTemple(String appId, String openId, String memberName) {
		// Only the mini-program WxApp for this appId is looked up; a missing one throws, and no
		// message is sent.
		Integer wxAppServiceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
		WxApp wxApp = wxAppService.selectByAppId(appId, wxAppServiceType);
		Shift.throwsIfNull(wxApp, "未正确配置wxApp");
		logger.error("REGISTER : " + wxApp.getWxAppId());
		String wxappId = wxApp.getWxAppId();
		String wxAppSecret = wxApp.getWxAppSecret();
		String accessToken = wechatAccessTokenHelper.getToken(wxappId, wxAppSecret, false);
		// The timestamp is the moment of sending, not when the member registered.
		String time = DateTimeUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
		//发送消息
		WxMsgTemplateParamter paramter = WxMsgTemplateParamter.builder(
				appId, "REGISTER", getSendAll(appId), "");
		// Recipients come from getSendAll, so the notice goes to every bound contact of the app,
		// and the page path is empty.
		paramter.setAccessToken(accessToken);
		paramter.setServiceType(wxAppServiceType);
		paramter.set("name", memberName)
			.set("time", time);
		wxMsgTemplateSender.sendTemplate(paramter);
	}
	
	/**
	 * 发布资讯通知(审核结果)
	 * @param objId
	 * @param openId
	 * @param memberName
	 * @param templeType
	 * @param unAutoAuditedReason
	 */
	@Async
	public void sendPublishTemple(String objId, String openId, String memberName, 
			Integer templeType, String unAutoAuditedReason) {
		// The information is reloaded by id, so the notice reflects its stored state; an unknown
		// id sends nothing.
		Information information = informationService.selectById(objId);
		if (information != null) {
			Integer wxAppServiceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
			WxApp wxApp = wxAppService.selectByAppId(information.getAppId(), wxAppServiceType);
			Shift.throwsIfNull(wxApp, "未正确配置wxApp");
			logger.error("INFORMATION_PUBLISH_RESULT : " + wxApp.getWxAppId());
			String wxappId = wxApp.getWxAppId();
			String wxAppSecret = wxApp.getWxAppSecret();
			String accessToken = wechatAccessTokenHelper.getToken(wxappId, wxAppSecret, false);
			// Non-text information opens the relay-detail page with both ids; text information
			// switches to the plain detail page with the id only.
			String url = "pagesCoWebs/information/relay-detail/index?id=" + information.getId() + "&sourceId=" + information.getSourceId();
			if (IntegerUtil.equals(InformationTypeEnum.TEXT.value(), information.getType())) {
				url = "pagesCoWebs/information/detail/index?id=" + information.getId();
			}
			// Here the time is the information's creation time, not the send time.
			String time = DateTimeUtil.format(information.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
			String remark = "";
			// Only these three templeType values set a remark; any other value sends an empty
			// remark. For PUBLISH_FAILED the reason is placed between "您" and the trailing text.
			if (IntegerUtil.equals(templeType, MiniprogarmTempleTypeEnum.PUBLISH_SUCCESS_WAIT.value())) {
				remark = "发布成功,等待管理员审核";
			} else if (IntegerUtil.equals(templeType, MiniprogarmTempleTypeEnum.PUBLISH_SUCCESS.value())) {
				remark = "您发布的资讯已通过审核";
			} else if (IntegerUtil.equals(templeType, MiniprogarmTempleTypeEnum.PUBLISH_FAILED.value())) {
				remark = "您" + unAutoAuditedReason + ",等待管理员审核";
			} 
			String content = information.getContent();
			// Content longer than 9 characters is cut to its first 9, with no ellipsis; blank
			// content is sent as is.
			if (StringUtil.isNotBlank(content) && content.length() > 9) {
				content = content.substring(0, 9);
			}
			//发送消息
			WxMsgTemplateParamter paramter = WxMsgTemplateParamter.builder(
					information.getAppId(), "INFORMATION_PUBLISH_RESULT", 
					Arrays.asList(openId), url);
			paramter.setAccessToken(accessToken);
			paramter.setServiceType(wxAppServiceType);
			paramter.set("title", information.getTitle())
				.set("content", content)
				.set("time", time)
				.set("remark", remark);
			wxMsgTemplateSender.sendTemplate(paramter);
		}
	}
	
	/**
	 * 评论/回复消息通知
	 * @param content
	 * @param appId
	 * @param memberId
	 * @param parentId
	 * @param sourceId
	 * @param sourceType
	 */
	@Async
	public void sendCommentTemple(String content, String appId, String memberId, String parentId, String sourceId, Integer sourceType) {
		// url, sourceMemberId and targetMemberId stay empty unless a source-type branch below
		// fills them.
		String url = "";
		String sourceMemberId = "";
		String targetMemberId = "";
		// For information comments, the publisher is the source member, and when parentId names an
		// existing comment, that comment's author is the member being replied to.
		if (IntegerUtil.equals(sourceType, CommentSourceTypeEnum.BBS_INFORMATION.value())) {
			//资讯
			Information information = informationService.selectById(sourceId);
			sourceMemberId = information.getMemberId();
			if (StringUtil.isNotBlank(parentId)) {
				Comment parentComment = commentService.selectById(parentId);
				if (parentComment != null) {
					targetMemberId = parentComment.getMemberId();
				}
			}
			//跳转的页面
			url = "pagesCoWebs/information/detail/index?id=" 
					+ sourceId + "&sourceId=" + information.getSourceId();
		} 
		// Activity comments only set the page path; source and target member ids stay empty.
		if (IntegerUtil.equals(sourceType, CommentSourceTypeEnum.ACTIVITY.value())) {
			//活动
			url = "pagesCoWebs/activity/detail/index?id=" + sourceId;
		} 
		
		Integer wxAppServiceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
		WxApp wxApp = wxAppService.selectByAppId(appId, wxAppServiceType);
		Shift.throwsIfNull(wxApp, "未正确配置wxApp");
		logger.error("COMMENT_SUCCESS ======> wxAppId : " + wxApp.getWxAppId());
		String wxappId = wxApp.getWxAppId();
		String wxAppSecret = wxApp.getWxAppSecret();
		// One token is fetched and reused for all three notices this method may send.
		String accessToken = wechatAccessTokenHelper.getToken(wxappId, wxAppSecret, false);
		//我的评论发送给自己-COMMENT_SUCCESS
		String openId = memberAccountService.selectMiniProgramAccount(memberId).getUsername();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		// Content over 10 characters becomes its first 10 plus "...", e.g. "abcdefghijkl" becomes
		// "abcdefghij...".
		String subContent = content.length() > 10 ? content.substring(0, 10) + "..." : content;
		//发送消息
		WxMsgTemplateParamter paramter = WxMsgTemplateParamter.builder(
				appId, "COMMENT_SUCCESS", Arrays.asList(openId), url);
		paramter.setAccessToken(accessToken);
		paramter.setServiceType(wxAppServiceType);
		paramter.set("content", subContent)
			.set("time", time);
		wxMsgTemplateSender.sendTemplate(paramter);
		//如果资讯发布者不是评论者自己/被回复者，则通知发布者其资讯被评论-INFORMATION_BE_COMMENTED
		if (isNeedSend(memberId, sourceMemberId,targetMemberId)) {//非自己评论，则发信息给发布者
			//通过sourceMemberId和appId查询出所要发送用户的openId
			MemberAccount sourceMemberAccount = memberAccountService.select(JpaCriteria.builder()
					.eq("memberId", sourceMemberId).eq("appId", appId));
			// If the publisher has no account for this app, the notice is skipped without error.
			if (sourceMemberAccount != null) {
				String sourceMemberOpenId = sourceMemberAccount.getUsername();
				logger.error("INFORMATION_BE_COMMENTED ======> wxAppId : " + wxApp.getWxAppId());
			
				WxMsgTemplateParamter sourceParamter = WxMsgTemplateParamter.builder(
						appId, "INFORMATION_BE_COMMENTED", Arrays.asList(sourceMemberOpenId), url);
				sourceParamter.setAccessToken(accessToken);
				sourceParamter.setServiceType(wxAppServiceType);
				sourceParamter.set("content", subContent)
					.set("time", time);
				wxMsgTemplateSender.sendTemplate(sourceParamter);
			}
		}
		//回复-COMMENT_REPLY
		if (!StringUtil.equals(targetMemberId, memberId)) {//非自己回复，则发信息给回复的用户
			MemberAccount targetMemberAccount = memberAccountService.select(JpaCriteria.builder()
					.eq("memberId", targetMemberId).eq("appId", appId));
			// No account found means no reply notice.
			if (targetMemberAccount != null) {
				String targetMemberOpenId = targetMemberAccount.getUsername();
				logger.error("COMMENT_REPLY ======> wxAppId : " + wxApp.getWxAppId());
				WxMsgTemplateParamter targetParamter = WxMsgTemplateParamter.builder(
						appId, "COMMENT_REPLY", Arrays.asList(targetMemberOpenId), url);
				targetParamter.setAccessToken(accessToken);
				targetParamter.setServiceType(wxAppServiceType);
				targetParamter.set("content", subContent)
					.set("time", time);
				wxMsgTemplateSender.sendTemplate(targetParamter);
			}
		}
	}
	

	/**
	 * 内容审核通知
	 * @param information
	 * @param auditType
	 * @param isAudit
	 */
	@Async
	public void sendInformationAuditTemple(Information information, String auditType, Boolean isAudit) {
		Integer wxAppServiceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
		String appId = information.getAppId();
		WxApp wxApp = wxAppService.selectByAppId(appId, wxAppServiceType);
		Shift.throwsIfNull(wxApp, "未正确配置wxApp");
		logger.error("AUDIT_RESULT ======> wxAppId : " + wxApp.getWxAppId());
				
		// The recipient is the information's author, matched by memberId and appId; with no
		// account, nothing is sent and no token is fetched.
		MemberAccount memberAccount = memberAccountService.select(JpaCriteria.builder()
				.eq("memberId", information.getMemberId()).eq("appId", appId));
		if (memberAccount != null) {
			String openId = memberAccount.getUsername();
			String wxappId = wxApp.getWxAppId();
			String wxAppSecret = wxApp.getWxAppSecret();
			String accessToken = wechatAccessTokenHelper.getToken(wxappId, wxAppSecret, false);
			String informationType = "";
			// Only TEXT and ACTIVITY types get a description; any other type leaves
			// informationType empty.
			if (IntegerUtil.equals(information.getType(), InformationTypeEnum.TEXT.value())) {
				informationType = InformationTypeEnum.TEXT.description();
			} else if (IntegerUtil.equals(information.getType(), InformationTypeEnum.ACTIVITY.value())) {
				informationType = InformationTypeEnum.ACTIVITY.description();
			}
			auditType = informationType + "-" + auditType;
			String auditResult = "";
			// isAudit true gives the passed text; false gives the rejected-and-removed text.
			if (isAudit) {
				auditResult = "审核通过";
			} else {
				auditResult = "审核不通过,资讯已下架";
			}
			String time = DateTimeUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
			// Non-text information links with id and sourceId; text information links with the id
			// only.
			String url = "pagesCoWebs/information/detail/index?id=" + information.getId() + "&sourceId=" + information.getSourceId();
			if (IntegerUtil.equals(information.getType(), InformationTypeEnum.TEXT.value())) {
				url = "pagesCoWebs/information/detail/index?id=" + information.getId();
			}
			String content = information.getContent();
			// Content over 10 characters is cut to 10 plus "...", matching the comment notice.
			if (StringUtil.isNotBlank(content) && content.length() > 10) {
				content = content.substring(0, 10) + "...";
			}
			//发送消息
			WxMsgTemplateParamter paramter = WxMsgTemplateParamter.builder(
					appId, "AUDIT_RESULT", 
					Arrays.asList(openId), url);
			paramter.setAccessToken(accessToken);
			paramter.setServiceType(wxAppServiceType);
			paramter.set("title", information.getTitle())
				.set("auditResult", auditResult)
				.set("content", content)
				.set("time", time);
			wxMsgTemplateSender.sendTemplate(paramter);
		}

	}
	
	/**
	 * 举报处理结果通知
	 * @param information
	 * @param report
	 */
	@Async
	public void sendInformationReportTemple(Information information, Report report) {
		Integer wxAppServiceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
		String appId = information.getAppId();
		WxApp wxApp = wxAppService.selectByAppId(appId, wxAppServiceType);
		Shift.throwsIfNull(wxApp, "未正确配置wxApp");
		logger.error("REPORT_DEAL ======> wxAppId : " + wxApp.getWxAppId());
				
		// Notifies the author of the reported information; with no account for this app, nothing
		// is sent.
		MemberAccount memberAccount = memberAccountService.select(JpaCriteria.builder()
				.eq("memberId", information.getMemberId()).eq("appId", appId));
		if (memberAccount != null) {
			String openId = memberAccount.getUsername();
			String wxappId = wxApp.getWxAppId();
			String wxAppSecret = wxApp.getWxAppSecret();
			String accessToken = wechatAccessTokenHelper.getToken(wxappId, wxAppSecret, false);
			// The chosen report reason is used when present; a blank one falls back to the
			// free-text other reason.
			String reportReason = report.getReportReason();
			if (StringUtil.isBlank(reportReason)) {
				reportReason = report.getOtherReason();
			}
			String time = DateTimeUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
			String result = "已被暂时下架";
			String remark = "如有疑问请联系管理员";
			String url = "pagesCoWebs/information/detail/index?id=" + information.getId() + "&sourceId=" + information.getSourceId();
			//发送消息
			WxMsgTemplateParamter paramter = WxMsgTemplateParamter.builder(
					appId, "REPORT_DEAL", 
					Arrays.asList(openId), url);
			paramter.setAccessToken(accessToken);
			paramter.setServiceType(wxAppServiceType);
			paramter.set("reportReason", reportReason)
				.set("time", time)
				.set("result", result)
				.set("remark", remark);
			// Unlike most notices here, this goes out as a subscribe message, with the token,
			// openId, template key and url passed alongside the parameter.
			wechatSubscribeMessage.sendSubscribeMessage2(accessToken, openId, "REPORT_DEAL", url, paramter);
		}
	}
	
	/**
	 * 支付成功消息通知
	 * @param pay
	 * @param payType
	 * @param url
	 */
	@Async
	public void sendPayTemple(Pay pay, String payType, String url) {
		Integer wxAppServiceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
		String appId = pay.getAppId();
		WxApp wxApp = wxAppService.selectByAppId(appId, wxAppServiceType);
		Shift.throwsIfNull(wxApp, "未正确配置wxApp");
		logger.error("PAY_SUCCESS ======> wxAppId : " + wxApp.getWxAppId());
				
		MemberAccount memberAccount = memberAccountService.select(JpaCriteria.builder()
				.eq("memberId", pay.getMemberId()).eq("appId", appId));
		if (memberAccount != null) {
			String openId = memberAccount.getUsername();
			String wxappId = wxApp.getWxAppId();
			String wxAppSecret = wxApp.getWxAppSecret();
			String accessToken = wechatAccessTokenHelper.getToken(wxappId, wxAppSecret, false);
			// The amount is divided by 100 and formatted to two decimals with a yuan suffix, e.g.
			// 1234 becomes "12.34元" and 5 becomes "0.05元".
			String amount = String.format("%.2f", (pay.getAmount().intValue() / 100.0)) + "元";
			String time = DateTimeUtil.format(pay.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
			String payStatus = "已支付";
			//发送消息
			WxMsgTemplateParamter paramter = WxMsgTemplateParamter.builder(
					appId, "PAY_SUCCESS", 
					Arrays.asList(openId), url);
			paramter.setAccessToken(accessToken);
			paramter.setServiceType(wxAppServiceType);
			paramter.set("payType", payType)
				.set("amount", amount)
				.set("time", time)
				.set("payStatus", payStatus);
			// Sent as a subscribe message like the report notice, using the url supplied by the
			// caller.
			wechatSubscribeMessage.sendSubscribeMessage2(accessToken, openId, "PAY_SUCCESS", url, paramter);
		}
	}
	
	/**
	 * 资讯被点赞
	 * @param information
	 * @param sourceData
	 * @param praiseMemberId 点赞者的memberId
	 */
	@Async
	public void sendInformationPraiseTemple(Information information, 
			SourceData sourceData, String praiseMemberId) {
		// A null information sends nothing; the notice goes to the information's author.
		if (information != null) {
			Integer wxAppServiceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
			String appId = information.getAppId();
			WxApp wxApp = wxAppService.selectByAppId(appId, wxAppServiceType);
			Shift.throwsIfNull(wxApp, "未正确配置wxApp");
			logger.error("INFORMATION_PRAISE ======> wxAppId : " + wxApp.getWxAppId());
					
			MemberAccount memberAccount = memberAccountService.select(JpaCriteria.builder()
					.eq("memberId", information.getMemberId()).eq("appId", appId));
			if (memberAccount != null) {
				String openId = memberAccount.getUsername();
				String wxappId = wxApp.getWxAppId();
				String wxAppSecret = wxApp.getWxAppSecret();
				String accessToken = wechatAccessTokenHelper.getToken(wxappId, wxAppSecret, false);
				String title = information.getTitle();
				// Count and time come from the SourceData passed in, and the time is its last
				// update.
				Integer praiseQuantity = sourceData.getPraiseQuantity();
				String time = DateTimeUtil.format(sourceData.getUpdateTime(), "yyyy-MM-dd HH:mm:ss");
				String url = "pagesCoWebs/information/detail/index?id=" + information.getId() + "&sourceId=" + information.getSourceId();
				// Same link rule as the audit notice: text information drops sourceId.
				if (IntegerUtil.equals(information.getType(), InformationTypeEnum.TEXT.value())) {
					url = "pagesCoWebs/information/detail/index?id=" + information.getId();
				}
				// The count is appended straight after the title, e.g. title "T" with 5 praises
				// becomes "T共有 5 次点赞".
				title += "共有 " + praiseQuantity + " 次点赞";
				//发送消息
				WxMsgTemplateParamter paramter = WxMsgTemplateParamter.builder(
						appId, "INFORMATION_PRAISE", 
						Arrays.asList(openId), url);
				paramter.setAccessToken(accessToken);
				paramter.setServiceType(wxAppServiceType);
				paramter.set("title", title)
					.set("time", time);
				wxMsgTemplateSender.sendTemplate(paramter);
			}
		}
	}
	
	/**
	 * 查询全部已绑定校友的openid
	 * @param appId 
	 * @return
	 */
	private List<String> getSendAll(String appId) {
		// Selects contacts of this app whose isBind is 1, then maps each to its member's
		// mini-program account username.
		List<Contacts> contactsList = contactsService.selectList(JpaCriteria.builder()
				.eq("appId", appId)
				.eq("isBind", 1));
		List<String> openIds = new ArrayList<>();
		for (Contacts contacts : contactsList) {
			MemberAccount memberAccount = memberAccountService.selectMiniProgramAccount(contacts.getMemberId());
			// One bound contact without a mini-program account throws, which aborts the whole
			// register notice, so no contact receives it.
			Shift.throwsIfNull(memberAccount, "找不到校友库绑定的用户资料" + contacts.getId());
			openIds.add(memberAccount.getUsername());
		}
		return openIds;
	}
	
	/**
	 * 校验是否需要发送消息
	 * 当前账号不需要收到消息提醒
	 * @param memberId
	 * @param sourceMemberId
	 * @param targetMemberId
	 * @return
	 */
	private boolean isNeedSend(String memberId, String sourceMemberId,String targetMemberId) {
		if (StringUtil.isBlank(targetMemberId)) {
			//针对资讯的评论，则targetMemberId为空
			if (!StringUtil.equals(sourceMemberId, memberId)) {
				return true;
			}
		} else {
			//针对资讯的回复，targetMemberId不为空
			if (!StringUtil.equals(sourceMemberId, memberId) &&
					!StringUtil.equals(sourceMemberId, targetMemberId)) {
				// Reply case: the publisher is notified only if they are neither the commenter nor
				// the member replied to. When the publisher is the member replied to (source B,
				// target B), they get COMMENT_REPLY instead, so they are not notified twice.
				return true;
			}
		}
		// Reaching here means the commenter is the publisher, or in the reply case the publisher
		// is also the member being replied to, e.g. memberId A, source A gives false.
		return false;
	}
	
}
