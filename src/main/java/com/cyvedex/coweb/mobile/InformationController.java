/*
 * Serves the mobile app's endpoints for information posts: publishing, sharing for points, reading
 * one post, listing pages, deleting and making a mini program QR code. Handlers take the caller
 * from the session and check ownership, frozen state or audit state. They then hand storage to the
 * InformationControllerSupport helpers and the injected services. Detail reads take the Bootmap
 * from getInformation, count the visit, then add isPraise, author className and membership flags.
 * List handlers run the page query, then attach comments, praises and, where used, the isAudit
 * flag, in that order.
 */
package com.cyvedex.coweb.mobile;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sdk.green.AliyunGreenSDK;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.cyvedex.base.advice.DateTimeUtil;
import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.domain.Praise;
import com.cyvedex.base.domain.SourceData;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.base.service.SourceDataService;
import com.cyvedex.bbs.domain.Information;
import com.cyvedex.bbs.enums.InformationAuditStatusEnum;
import com.cyvedex.bbs.enums.InformationOrderByTypeEnum;
import com.cyvedex.bbs.mobile.InformationControllerSupport;
import com.cyvedex.bbs.service.BBSCommentService;
import com.cyvedex.bbs.service.BBSPraiseService;
import com.cyvedex.bbs.service.BbsPointService;
import com.cyvedex.bbs.service.InformationService;
import com.cyvedex.bbs.service.SensitiveWordService;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.enums.InformationListTypeEnum;
import com.cyvedex.coweb.scheduler.Task;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.coweb.service.MyInformationService;
import com.cyvedex.domain.CosAccess;
import com.cyvedex.exception.WegoException;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.Checker;
import com.cyvedex.util.EnvironmentUtil;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.token.SmallProgramUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class InformationController extends InformationControllerSupport{

	@Autowired
	private InformationService informationService;
	@Autowired
	private MyInformationService myInformationService;
	@Autowired
	private MemberService memberService;
	@Autowired
	private BBSPraiseService bbsPraiseService;
	@Autowired
	private BBSCommentService bbsCommentService;
	@Autowired
	private SourceDataService sourceDataService;
	@Autowired
	private ConfigService configService;
	@Autowired
	private SensitiveWordService sensitiveWordService;
	@Autowired
	private ContactsService contactsService;
	@Autowired
	private Task asyncTask;
	@Autowired
	private MemberAccountService memberAccountService;
	@Autowired
	private WxAppService wxAppService;
	@Autowired
	private Environment env;
	@Autowired
	private BbsPointService bbsPointService;
	@Autowired
	private SimpleRedisTemplate redisTemplate;
	
	/**
	 * Publishes a post in one of two ways. If both memberId and appId are supplied, they must
	 * match the session member and the current app, and must resolve to a mini program config and
	 * an existing member. If either is blank, the post is published for the session member and
	 * app, which are written onto the post. Commenting and comment audit are forced on whatever
	 * the client sent.
	 */
	@PostMapping("/api/v1/app/information/save")
	public RestResponse save(@Valid Information information) {
		String memberId = "";
		String appId = "";
		information.setIsEnableComment(true);
		information.setIsEnableCommentAudit(true);
		if (StringUtil.isNotBlank(information.getMemberId()) && StringUtil.isNotBlank(information.getAppId())) {
			Shift.throwsIfInvalid(!StringUtil.equals(information.getMemberId(), SessionUtil.getMemberIdIfNotAuthToThrow())
					|| !StringUtil.equals(information.getAppId(), getAppId()), "找不到用户");
			WxApp wxApp = wxAppService.selectByAppId(information.getAppId(), WxAppServiceTypeEnum.MINI_PROGRAM.value());
			Shift.throwsIfNull(wxApp, "找不到配置数据"); 
			Member member = memberService.selectById(information.getMemberId());
			Shift.throwsIfNull(member, "找不到用户"); 
			memberId = information.getMemberId();
			appId = information.getAppId();
		} else {
			memberId = SessionUtil.getMemberIdIfNotAuthToThrow();
			appId = getAppId();
			information.setMemberId(memberId);
			information.setAppId(appId);
		}
		// Fetched before publishing because its username goes into the publish notice sent at the
		// end.
		MemberAccount memberAccount = memberAccountService.selectMiniProgramAccount(memberId);
		// Checks the post's status and content before anything is stored; the returned template
		// type is passed on to the publish notice.
		Integer templeType = myInformationService.checkStatusAndContent(information);
		if (StringUtil.isBlank(information.getTitle())) {
			information.setTitle("资讯分享");
		}
		// The stored post returned here replaces the request object, so its id, audit status and
		// unAutoAuditedReason are read by the steps below.
		information = super.publishInformation(information, memberId, new Date());
		Member member = memberService.selectById(memberId);
		asyncTask.sendPublishTemple(information.getId(), memberAccount.getUsername(), member.getName(), templeType, information.getUnAutoAuditedReason());
		String msg = "发布成功";
		// A post left in WAIT gets a waiting message and no points; any other audit status gets
		// publish points through the async call.
		if(IntegerUtil.equals(information.getAuditStatus(), InformationAuditStatusEnum.WAIT.value())) {
			msg = "请等待管理审核";
		}else {
			bbsPointService.givePublishTopicPointAsync(information);
		}
		return RestResponse.success(information,msg);
	}
	
	/**
	 * Grants share points to a logged-in member for an existing post. The id must be non-blank and
	 * no longer than 32 characters. An anonymous caller still gets a success response, with null
	 * data and a not-shared message. WegoException failures become an exception response instead
	 * of propagating.
	 */
	@PostMapping("/api/v1/app/information/share")
	public RestResponse share(String id, HttpServletRequest request) {
		try {
			Checker.checkBlankAndLength(id, "帖子", 32);
			Information topic = informationService.selectById(id);
			Checker.checkCondition(topic == null, "该帖子不存在或已被删除");
			String memberId = SessionUtil.getMemberId(request);
			if(StringUtil.isBlank(memberId)) {
				return RestResponse.success(null, "未分享成功，会员未登录");
			}
			// 增加积分
			int givePoint = bbsPointService.giveShareTopicPoint(memberId, topic);
			return RestResponse.success(givePoint,"分享成功");
		} catch (WegoException e) {
			return RestResponse.exception(e);
		}
	}
	
	/**
	 * Returns the session member id and current app id only for a member who has a contacts row
	 * and is not frozen.
	 */
	@GetMapping("/api/v1/app/information/getMemberIdAndAppId")
	public RestResponse getMemberIdAndAppId() {
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		Contacts contacts = contactsService.selectByMemberId(memberId);
		Shift.throwsIfNull(contacts, "用户未加入校友库");
		Shift.throwsIfInvalid(contacts.getIsFrozen(), "此账号无法操作");
		Bootmap bootmap = new Bootmap();
		bootmap.put("appId", getAppId());
		bootmap.put("memberId", memberId);
		return RestResponse.success(bootmap);
	}
	
	/**
	 * Loads one post for display and counts the view. If the post is not yet audited, or its
	 * report audit flag is false, only its own author may see it, and the response then carries
	 * isAudit false.
	 */
	@GetMapping("/api/v1/app/information/get")
	public RestResponse get(String id, HttpServletRequest request) {
		String memberId = SessionUtil.getMemberId(request);
		String openId = SessionUtil.getOpenId(request);
		Bootmap map = super.getInformation(id);
		Boolean isAudit = true;
		Integer auditStatus = map.getInteger("auditStatus");
		Boolean isReportAudit = map.getBoolean("isReportAudit");
		// Both conditions must hold for public viewing. For example, auditStatus AUDIT with
		// isReportAudit false still restricts the post to its author.
		if (!IntegerUtil.equals(auditStatus, InformationAuditStatusEnum.AUDIT.value()) || !isReportAudit) {
			String sourceMemberId = map.getString("memberId");
			Shift.throwsIfInvalid(!StringUtil.equals(memberId, sourceMemberId), "该资讯尚未审核通过");
			isAudit = false;
		}
		if (map != null) {
			SourceData sourceData = sourceDataService.selectBySourceId(id);
			if(sourceData!=null){
				// The heat_rate config value is split on underscores, and its second part is the
				// heat added per view. For example, a value of "1_5" adds 5 to heatRate and 1 to
				// visitQuantity on each request.
				Config config =  configService.getByKey("heat_rate");
				String[] scoreValue = config.getValue().split("_");
				Integer score = Integer.valueOf(scoreValue[1]);
				sourceData.setVisitQuantity(sourceData.getVisitQuantity()+1);
				sourceData.setHeatRate(sourceData.getHeatRate()+score);
				sourceDataService.updateSelectiveByLockVersion(sourceData);
			}
			// isPraise is always set. A logged-in caller is matched by member id; an anonymous
			// caller is matched by the open id taken from the request.
			if (StringUtil.isNotBlank(memberId)) {
				List<Praise> praises = bbsPraiseService.selectBySourceId(id, memberId);
				if (praises != null && praises.size() > 0) {
					map.put("isPraise", true);
				} else {
					map.put("isPraise", false);
				}
			}else {
				List<Praise> praises = bbsPraiseService.selectBySourceIdAndOpenId(id, openId);
				if (praises != null && praises.size() > 0) {
					map.put("isPraise", true);
				} else {
					map.put("isPraise", false);
				}
			}

			// createTimeStr is added beside the raw createTime for display.
			Date createTime = map.getDate("createTime");
			map.put("createTimeStr", DateTimeUtil.convertFormat(createTime));

			String informationMemberId = map.getString("memberId");
			Contacts contacts = null;
			// An author id of admin is looked up through selectByMemberIdIgnoreIsDeleted, and any
			// other author through selectByMemberId. With no contacts row, neither className nor
			// isMembership is added.
			if(StringUtil.equals(informationMemberId,"admin")) {
				contacts = contactsService.selectByMemberIdIgnoreIsDeleted(informationMemberId);
			}else {
				contacts = contactsService.selectByMemberId(informationMemberId);
			}
			if (contacts != null) {
				// isMembership is only ever put as true, so clients must read a missing key as
				// false.
				if(contacts.getIsMembership()) {
					map.put("isMembership", true);
				}
				map.put("className", contacts.getClassName());
			}
			map.put("isAudit", isAudit);
		}
		return RestResponse.success(map);
	}
	
	/**
	 * Same visibility rule, view counting and author details as get. The one difference: an
	 * anonymous caller is not checked against praises and always gets isPraise false.
	 */
	@GetMapping("/api/v1/app/information/gets")
	public RestResponse gets(String id, HttpServletRequest request) {
		String memberId = SessionUtil.getMemberId(request);
		Bootmap map = super.getInformation(id);
		Boolean isAudit = true;
		Integer auditStatus = map.getInteger("auditStatus");
		Boolean isReportAudit = map.getBoolean("isReportAudit");
		if (!IntegerUtil.equals(auditStatus, InformationAuditStatusEnum.AUDIT.value()) || !isReportAudit) {
			Shift.throwsIfInvalid(!StringUtil.equals(memberId, map.getString("memberId")), "该资讯尚未审核通过");
			isAudit = false;
		}
		if (map != null) {
			SourceData sourceData = sourceDataService.selectBySourceId(id);
			if(sourceData!=null){
				Config config =  configService.getByKey("heat_rate");
				String[] scoreValue = config.getValue().split("_");
				Integer score = Integer.valueOf(scoreValue[1]);
				sourceData.setVisitQuantity(sourceData.getVisitQuantity()+1);
				sourceData.setHeatRate(sourceData.getHeatRate()+score);
				sourceDataService.updateSelectiveByLockVersion(sourceData);
			}
			if (StringUtil.isNotBlank(memberId)) {
				List<Praise> praises = bbsPraiseService.selectBySourceId(id, memberId);
				if (praises != null && praises.size() > 0) {
					map.put("isPraise", true);
				} else {
					map.put("isPraise", false);
				}
			}else {
				map.put("isPraise", false);
			}

			Date createTime = map.getDate("createTime");
			map.put("createTimeStr", DateTimeUtil.convertFormat(createTime));

			String informationMemberId = map.getString("memberId");
			Contacts contacts = null;
			if(StringUtil.equals(informationMemberId,"admin")) {
				contacts = contactsService.selectByMemberIdIgnoreIsDeleted(informationMemberId);
			}else {
				contacts = contactsService.selectByMemberId(informationMemberId);
			}
			if (contacts != null) {
				if(contacts.getIsMembership()) {
					map.put("isMembership", true);
				}
				map.put("className", contacts.getClassName());
			}
			map.put("isAudit", isAudit);
		}
		return RestResponse.success(map);
	}
	
	/**
	 * Lists posts for the session member. With the MY list type it filters by the member's own id
	 * and adds no audit filter. Any other list type adds filters for audited posts with
	 * isReportAudit true.
	 */
	@GetMapping("/api/v1/app/information/page")
	public RestResponse page(String keyword, String categoryId, String tagInfo, Integer listType, Integer type, Integer pageNum, Integer pageSize
			, HttpServletRequest request) {
		// 先获取会员信息
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		Page page = new Page();
		// page.getInteger reads what the new Page already holds, so a missing pageNum or pageSize
		// keeps the Page's built-in value.
		page.setPageNum(null == pageNum?page.getInteger("pageNum"):pageNum);
		page.setPageSize(null == pageSize?page.getInteger("pageSize"):pageSize);
		page.put("categoryId", categoryId);
		page.put("tagInfo", tagInfo);
		page.put("keyword", keyword);
		// A missing or unrecognised order type falls back to SERVERS_CREATE_TIME, so the query
		// always gets a valid type.
		if (null == type || !InformationOrderByTypeEnum.isValid(type)) {
			type = InformationOrderByTypeEnum.SERVERS_CREATE_TIME.value();
		}
		page.put("type", type);
		if (IntegerUtil.equals(listType, InformationListTypeEnum.MY.value())) {
			page.put("memberId", memberId);
		}else {
			page.put("auditStatus", InformationAuditStatusEnum.AUDIT.value());
			page.put("isReportAudit", true);
		}
		List<Bootmap> list = myInformationService.selectInformationPage(page, memberId);
		// Decoration is skipped for a null or empty result, which is set on the page as it is.
		if (null != list && list.size() > 0) {
			list = this.bbsCommentService.addCommentToList(list, 3);
			list = this.bbsPraiseService.addPraiseToList(list, Integer.MAX_VALUE);	
			list = myInformationService.addIsAuditToList(list);
		}
		page.setList(list);
		return RestResponse.success(page);
	}
	
	/**
	 * Public listing with no session lookup. Paging and filters come from the request through
	 * buildPage. Ordering is forced to SERVERS_CREATE_TIME only when no type parameter was sent.
	 * The audited and isReportAudit filters are always added.
	 */
	@GetMapping("/api/v1/app/information/pages")
	public RestResponse pages(HttpServletRequest request) {
		Page page = super.buildPage(request);
		if(request.getParameter("type") == null) {
			page.eq("type", InformationOrderByTypeEnum.SERVERS_CREATE_TIME.value());
		}
		page.put("auditStatus", InformationAuditStatusEnum.AUDIT.value());
		page.put("isReportAudit", true);
		page.like("title");
		List<Bootmap> list = myInformationService.selectInformationPage(page);
		if (null != list && list.size() > 0) {
			list = this.bbsCommentService.addCommentToList(list, 3);
			list = this.bbsPraiseService.addPraiseToList(list, Integer.MAX_VALUE);	
			list = myInformationService.addIsAuditToList(list);
		}
		page.setList(list);
		return RestResponse.success(page);
	}
	
	/**
	 * Lists audited, report-audited posts joined by the session member through selectJoinedPage.
	 * Unlike the other lists, its rows get comments and praises but no isAudit flag.
	 */
	@GetMapping("/api/v1/app/information/joined")
	public RestResponse joinedPage(HttpServletRequest request) {
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		Page page = super.buildPage(request);
		page.put("memberId", memberId);
		page.put("auditStatus", InformationAuditStatusEnum.AUDIT.value());
		page.put("isReportAudit", true);
		List<Bootmap> list = myInformationService.selectJoinedPage(page, memberId);
		if (list != null && list.size() > 0) {
			list = this.bbsCommentService.addCommentToList(list, 3);
			list = this.bbsPraiseService.addPraiseToList(list, Integer.MAX_VALUE);
		}
		page.setList(list);
		return RestResponse.success(page);
	}
	
	@SuppressWarnings("unused")
	@PostMapping("/api/v1/app/information/update")
	public RestResponse update(Information information, HttpServletResponse response) {
		Shift.throwsIfInvalid(true, "不支持修改");
		
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		Contacts contacts = contactsService.selectByMemberId(memberId);
		Shift.throwsIfInvalid(contacts.getIsFrozen(), "此账号无法操作");
		Information vo = getInformationService().selectById(information.getId());
		Shift.throwsIfInvalid(!StringUtils.equals(memberId, vo.getMemberId()), "无法修改");
		
		String message = "";
		// Content is scanned again only when it differs from the stored post; unchanged content
		// keeps the stored audit status. A block suggestion from the Aliyun text scan returns its
		// tip as an error, unless the tip mentions advertising. In that case the edit goes on to
		// the local sensitive-word check.
		if(!StringUtils.equals(vo.getContent(), information.getContent())) {
			JSONObject jsonObject = AliyunGreenSDK.sendScanTask(information.getContent());
			if(StringUtil.equals((String)jsonObject.get("suggestion"), "block")) {
				// 阿里云已检测到文本中包含不良字眼或广告
				String tip = jsonObject.get("tip").toString();
				if (!tip.contains("广告")) {
					return RestResponse.error(tip);
				}
			}
			Set<String> sensitiveWordSet = sensitiveWordService.getSensitiveWord(information.getContent());
			// Any sensitive word sends the edit to manual audit and records the words as the
			// reason. A clean edit is marked auto-audited. An UNAUDIT status sent by the client
			// becomes WAIT; any other status is replaced by the stored one.
			if (sensitiveWordSet.size()>0) {
				information.setIsAutoAudit(false);
				information.setAuditStatus(InformationAuditStatusEnum.WAIT.value());
				information.setUnAutoAuditedReason("包含敏感词:"+sensitiveWordSet);
				message = "包含敏感词:"+sensitiveWordSet+",请等待管理员审核";
			}else {
				information.setIsAutoAudit(true);
				if (IntegerUtil.equals(information.getAuditStatus(), InformationAuditStatusEnum.UNAUDIT.value())) {
					information.setAuditStatus(InformationAuditStatusEnum.WAIT.value());
				} else {
					information.setAuditStatus(vo.getAuditStatus());
				}
				message = "修改成功";
			}
		} else {
			information.setAuditStatus(vo.getAuditStatus());
			message = "修改成功";
		}
		
		return super.updateInformation(information, message);
	}
	
	/**
	 * Only the author may delete. The session member must exist and not be frozen. The post must
	 * exist, must not already be deleted and must belong to that member before deleteInformation
	 * runs.
	 */
	@PostMapping("/api/v1/app/information/delete")
	public RestResponse delete(String id,HttpServletRequest request, HttpServletResponse response) {
		String memberId = SessionUtil.getMemberId(request);
		Member member = memberService.selectById(memberId);
		Shift.throwsIfInvalid(member == null || member.getIsFrozen(), "此账号无法操作");
		Information information = getInformationService().selectById(id);
		Shift.throwsIfInvalid(information == null || information.getIsDeleted(), "该记录不存在或已被删除");
		Shift.throwsIfInvalid(!StringUtils.equals(memberId, information.getMemberId()), "无法删除");
		return super.deleteInformation(id);
	}

	@GetMapping("/api/v1/app/information/getQRCode")
	public RestResponse getQRCode(String id) throws IOException {
		// The uploaded image path is cached in Redis per post id, so the code image is generated
		// and uploaded only when no path is stored yet.
		String path = redisTemplate.getString("weapp-information-qrcode-"+id);
		if(StringUtil.isBlank(path)){
			// The code points at the post's detail page, with the post id as its parameter. It is
			// written to PNG bytes in memory so it can be uploaded as a stream without a temporary
			// file.
			BufferedImage bufferedImage = SmallProgramUtil.getSmallProgramCode(getAppId(), "pagesCoWebs/information/detail/index", id);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ImageIO.write(bufferedImage, "png", os);

			InputStream is = new ByteArrayInputStream(os.toByteArray());
			CosAccess cosAccess = EnvironmentUtil.createCosAccess(env);
			Shift.throwsIfNull(cosAccess, "cos未正确配置，无法上传图片，请联系维护人员或客服");
			// The upload fails early above if no COS access is configured; the returned path is
			// then cached and sent back.
			path = FileUploadUtil.upload(is, getAppId() + ".png", "memberShare",cosAccess);
			redisTemplate.setString("weapp-information-qrcode-"+id,path);
		}

		Bootmap bootMap = new Bootmap();
		bootMap.put("path", path);
		// The response also carries the name of the current app's mini program config.
		bootMap.put("name", wxAppService.selectByAppId(getAppId(), WxAppServiceTypeEnum.MINI_PROGRAM.value()).getName());
		return RestResponse.success(bootMap);
	}
	
	/**
	 * The two overrides pass this controller's InformationService and BBSPraiseService to the
	 * support class.
	 */
	@Override
	protected InformationService getInformationService() {
		return informationService;
	}

	@Override
	protected BBSPraiseService getBBSPraiseService() {
		return bbsPraiseService;
	}

}
