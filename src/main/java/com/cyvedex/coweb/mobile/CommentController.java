/*
 * Handles the comment endpoints for the mini-program: publishing, paging and deleting comments,
 * and filling in the hooks that CommentControllerSupport needs. Publishing runs in a fixed order.
 * It checks identity and frozen status, fetches a WeChat access token, runs the content security
 * check, works out the audit status, and then hands off to the support class. Only after a
 * successful response does it adjust the source's heat score and send a notice. Deleting reverses
 * the heat adjustment. The per-member, per-source space lock keys are built here from
 * COMMENT_SPACE_KEY and stored through RedisLockUtil.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.activity.domain.Activity;
import com.cyvedex.activity.service.ActivityService;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.domain.SingleContent;
import com.cyvedex.base.domain.SourceData;
import com.cyvedex.base.enums.CommentAuditStatusEnum;
import com.cyvedex.base.mobile.CommentControllerSupport;
import com.cyvedex.base.service.CommentService;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.base.service.SingleContentService;
import com.cyvedex.base.service.SourceDataService;
import com.cyvedex.bbs.domain.Information;
import com.cyvedex.bbs.service.BbsPointService;
import com.cyvedex.bbs.service.InformationService;
import com.cyvedex.course.domain.Course;
import com.cyvedex.course.service.CourseService;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.enums.CommentSourceTypeEnum;
import com.cyvedex.coweb.scheduler.Task;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.redis.RedisLockUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.response.StatusCode;
import com.cyvedex.wechat.api.IMsgSecCheck;
import com.cyvedex.wechat.api.IWechatAccessToken;
import com.cyvedex.wechat.exception.GetAccessTokenFailException;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 评论接口
 */
@RestController("cowebCommentController")
public class CommentController extends CommentControllerSupport {

	private static final Logger log = LoggerFactory.getLogger(CommentController.class);
	
	@Autowired
	private CommentService commentService;

	@Autowired
	private SourceDataService sourceDataService;

	@Autowired
	private InformationService informationService;

	@Autowired
	private ConfigService configService;

	@Autowired
	private ContactsService contactsService;

	@Autowired
	private RedisLockUtil smsRedisLockUtil;
	
	@Autowired
	private Task asyncTask;
	
	@Autowired
	private ActivityService activityService;

	@Autowired
	private SingleContentService singleContentService;
	
	@Autowired
	private CourseService courseService;

	@Autowired
	private IMsgSecCheck iMsgSecCheck;

    @Autowired
    private IWechatAccessToken wechatAccessToken;

    @Autowired
    private WxAppService wxAppService;

    @Autowired
	private BbsPointService bbsPointService;

	/**
	 * Formatted with memberId and sourceId joined, so member "m1" on source "s9" gives
	 * "comment_space_m1s9"; both add and check must build the key the same way to refer to the
	 * same lock.
	 */
	private static String COMMENT_SPACE_KEY = "comment_space_%s";

	@PostMapping("/api/coweb/v1/app/comment/insert")
	public RestResponse publishComment(String sourceId, String content, Integer sourceType,
			String parentId, HttpServletRequest request, HttpServletResponse response){
		String memberId = SessionUtil.getMemberId(request);
		String openId = SessionUtil.getOpenId(request);
		// A caller needs at least a member id or an openId. A member id selects the member path
		// below, and otherwise the openId path is used.
		if(StringUtil.isBlank(openId) && StringUtil.isBlank(memberId)) {
			Shift.throwsIfInvalid(true, "请先授权");
		}
		// Frozen status is checked only when the member has a Contacts record; openId-only callers
		// pass this step.
		Contacts contacts = contactsService.selectByMemberId(memberId);
		if(null != contacts) {
			Shift.throwsIfInvalid(contacts.getIsFrozen(), "您的账号存在异常，请联系管理员");
		}
        // The access token is for the app's MINI_PROGRAM registration and is needed by the content
        // security check that follows; a token failure rejects the request before anything is
        // stored.
        WxApp wxApp = wxAppService.selectByAppId(getAppId(), WxAppServiceTypeEnum.MINI_PROGRAM.value());
        String accessToken = null;
        try {
            accessToken = wechatAccessToken.getToken(wxApp.getWxAppId(), wxApp.getWxAppSecret(), false);
        } catch (GetAccessTokenFailException e) {
            Shift.throwsIfInvalid(true, "token获取失败,请稍后再试!");
        }
		// Content that fails the security check returns an error response instead of throwing, so
		// no comment is saved and no heat score changes.
		boolean isOk = iMsgSecCheck.contentIsOk(accessToken, content);
		if(!isOk){
			return RestResponse.error("您发布的内容未通过信息安全检测，请调整后重试");
		}
		// A missing sourceType defaults to BBS_INFORMATION, which also decides audit status, point
		// handling and the source lookup.
		sourceType = (sourceType == null) ? CommentSourceTypeEnum.BBS_INFORMATION.value() : sourceType;
		Integer auditStatus = getStatus(sourceId, sourceType);
		RestResponse restResponse = null;
		// Reply points are only handled on the member path and for BBS_INFORMATION topics that
		// still exist. One call credits the replier and the other credits the topic author.
		if(StringUtil.isNotBlank(memberId)) {
			restResponse = super.publishComment(memberId, content, sourceId, sourceType, auditStatus, parentId, null, request, response);
			if(IntegerUtil.equals(sourceType, CommentSourceTypeEnum.BBS_INFORMATION.value())){
				Information topic = informationService.selectById(sourceId);
				if(topic != null) {
					bbsPointService.giveReplyTopicPointAsync(memberId, topic, content);
					bbsPointService.giveTopicRepliedPointAsync(sourceId, topic.getContent(), topic.getMemberId(), topic.getAppId());
				}
			}
		}else {
			restResponse = super.publishCommentOpenId(openId, content, sourceId, sourceType, auditStatus, parentId, null, request, response);
		}
		Shift.throwsIfNull(restResponse == null, "评论失败");
		
		//评论成功时，更新热度
		if(restResponse.getCode() == StatusCode.OK.code()) {
			//更新热度
			Config config = configService.getByKey("heat_rate");
			// The heat_rate config value is split on underscores, and the third part is the
			// comment score. For example, "x_y_5" gives 5. The value needs at least three parts,
			// and the third must parse as an integer.
			String[] scoreValue = config.getValue().split("_");
			Integer score = Integer.valueOf(scoreValue[2]); //评论加X分 X是第二个分隔符后的值
			sourceDataService.updateHeatRate(sourceId, score);
			
			if(contacts != null) {
				// The notice is only sent when the commenter has a Contacts record, whose appId it
				// uses.
				asyncTask.sendCommentTemple(content, contacts.getAppId(), memberId, parentId, sourceId, sourceType);
			}
		}
		return restResponse;
	}

	/**
	 * Returns UNAUDIT only when the source of one of the four known types exists and its
	 * comment-audit flag is true. A missing source, a null flag, false, or any other type gives
	 * AUDITED. For example, a course with isEnableCommentAudit = true gives UNAUDIT, and an
	 * unknown course id gives AUDITED.
	 */
	private Integer getStatus(String sourceId, int sourceType) {
		if(IntegerUtil.equals(sourceType,CommentSourceTypeEnum.SINGLECONTENT.value())){
			SingleContent singleContent = singleContentService.selectById(sourceId);
			if(null!=singleContent && null!=singleContent.getIsEnableCommentAudit() && singleContent.getIsEnableCommentAudit()){
				return CommentAuditStatusEnum.UNAUDIT.value();
			}else{
				return CommentAuditStatusEnum.AUDITED.value();
			}
		}else if(IntegerUtil.equals(sourceType,CommentSourceTypeEnum.COURSE.value())){
			Course course = courseService.selectById(sourceId);
			if(null!=course && null!=course.getIsEnableCommentAudit() && course.getIsEnableCommentAudit()){
				return CommentAuditStatusEnum.UNAUDIT.value();
			}else{
				return CommentAuditStatusEnum.AUDITED.value();
			}
		}else if(IntegerUtil.equals(sourceType,CommentSourceTypeEnum.ACTIVITY.value())){
			Activity activity = activityService.selectById(sourceId);
			if(null!=activity && null!=activity.getIsEnableCommentAudit() && activity.getIsEnableCommentAudit()){
				return CommentAuditStatusEnum.UNAUDIT.value();
			}else{
				return CommentAuditStatusEnum.AUDITED.value();
			}
		}else if(IntegerUtil.equals(sourceType,CommentSourceTypeEnum.BBS_INFORMATION.value())){
			Information information = informationService.selectById(sourceId);
			if(null!=information && null!=information.getIsEnableCommentAudit() && information.getIsEnableCommentAudit()){
				return CommentAuditStatusEnum.UNAUDIT.value();
			}else{
				return CommentAuditStatusEnum.AUDITED.value();
			}
		}
		return CommentAuditStatusEnum.AUDITED.value();
	}

	@GetMapping("/api/coweb/v1/app/comment/page")
	@Override
	public RestResponse selectComment(String sourceId, Integer auditStatus, HttpServletRequest request) {
		Checker.checkBlank(sourceId, "来源id");
		// With no auditStatus given, the listing defaults to AUDITED.
		auditStatus = (null != auditStatus) ? auditStatus : CommentAuditStatusEnum.AUDITED.value();
		return super.selectComment(sourceId, auditStatus, request);
	}

	@PostMapping("/api/coweb/v1/app/comment/delete")
	public RestResponse deleteComment(String id, String sourceId, HttpServletRequest request, HttpServletResponse response) {
		// Deletion requires a logged-in member, and openId-only callers cannot delete.
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		Contacts contacts = contactsService.selectByMemberId(memberId);
		if(null != contacts) {
			Shift.throwsIfInvalid(contacts.getIsFrozen(), "您的账号存在异常，请联系管理员");
		}
		// The source type is always passed as BBS_INFORMATION, whatever the comment's actual
		// source.
		RestResponse restResponse = super.deleteComment(id, sourceId, memberId, CommentSourceTypeEnum.BBS_INFORMATION.value(), request, response);
		if(restResponse.getCode() == StatusCode.OK.code()) {
			//删除评论减热度
			Config config = configService.getByKey("heat_rate");
			String[] scoreValue = config.getValue().split("_");
			Integer score =  Integer.valueOf(scoreValue[2]); //评论加X分 X是第二个分隔符后的值
			// Subtracts the same third-part score that publishing adds, so a publish followed by a
			// delete leaves the heat unchanged.
			sourceDataService.updateHeatRate(sourceId, -score);
		}
		return restResponse;
	}

	@Override
	protected GenericDomain sourceIsValid(String sourceId, int sourceType) {
		log.error("判断来源{}->{}",sourceId,sourceType);
		if(IntegerUtil.equals(sourceType, CommentSourceTypeEnum.BBS_INFORMATION.value())){
			SourceData sourceData = sourceDataService.selectBySourceId(sourceId);
			if(sourceData == null) {
				Information information = informationService.selectById(sourceId);
				if(information != null){
					sourceData = sourceDataService.create(sourceId, sourceType, information.getTitle(), information.getAppId());
					sourceDataService.insert(sourceData);
				}
			}
			return sourceData;
		}
		if(IntegerUtil.equals(sourceType,CommentSourceTypeEnum.ACTIVITY.value())){
			return activityService.selectById(sourceId);
		}
		if(IntegerUtil.equals(sourceType,CommentSourceTypeEnum.SINGLECONTENT.value())){
			return singleContentService.selectById(sourceId);
		}
		if(IntegerUtil.equals(sourceType,CommentSourceTypeEnum.COURSE.value())){
			return courseService.selectById(sourceId);
		}
		return null;
	}
	
	@Override
	protected CommentService getCommentService() {
		return commentService;
	}

	@Override
	protected String getLoginMemberId(HttpServletRequest request, HttpServletResponse response) {
		// Only reads the member id from the request and does not throw when it is absent.
		return SessionUtil.getMemberId(request);
	}
	
	@Override
	protected void addSpaceLock(String memberId, String sourceId) {
		String key = String.format(COMMENT_SPACE_KEY, memberId + sourceId);
		// Registers the lock under the key built above, with 10 as the second argument.
		smsRedisLockUtil.addSpaceLock(key, 10);
	}

	@Override
	protected void checkSpaceLock(String memberId, String sourceId) {
		String key = String.format(COMMENT_SPACE_KEY, memberId + sourceId);
		smsRedisLockUtil.checkSpaceLock(key);
	}

	@Override
	protected SourceDataService getSourceDataService() {
		return sourceDataService;
	}
	
}
