/*
 * Creates an activity published by a member in one transaction. It overwrites the activity's flags
 * and its sign-up setting with fixed defaults, then stores the activity and its sign-up setting.
 * It then stores a linked information post, whose audit fields come from
 * MyInformationService.checkStatusAndContent, and asks the scheduler Task to send a publish
 * notice. The activity must be inserted first, because its generated id is copied into both the
 * sign-up setting and the information post.
 */
package com.cyvedex.coweb.service;

import com.cyvedex.activity.domain.Activity;
import com.cyvedex.activity.domain.ActivitySignSetting;
import com.cyvedex.activity.enums.ActivitySignSettingScopeEnum;
import com.cyvedex.activity.service.ActivityService;
import com.cyvedex.activity.service.ActivitySignSettingService;
import com.cyvedex.bbs.domain.Information;
import com.cyvedex.bbs.enums.InformationTypeEnum;
import com.cyvedex.bbs.service.InformationService;
import com.cyvedex.coweb.enums.ActivityTypeEnum;
import com.cyvedex.coweb.persistence.MyActivityMapper;
import com.cyvedex.coweb.scheduler.Task;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MyActivityService extends BaseService<Activity>{
    
	@Autowired
    private ActivityService activityService;
	
	@Autowired
    private ActivitySignSettingService activitySignSettingService;

	@Autowired
    private InformationService informationService;

	@Autowired
	private MyInformationService myInformationService;

	@Autowired
	private MyActivityMapper myActivityMapper;

	@Autowired
	private Task task;

	@Override
	public CrudMapper<Activity> getMapper(){
		return myActivityMapper;
	}

	private static final Logger logger = LoggerFactory.getLogger(MyActivityService.class);
	/**
	 * All writes share one transaction, so an exception from any insert or from the content check
	 * rolls back the activity, the sign-up setting and the information together.
	 * activity.getActivitySignSetting() must be non-null. Any values the caller put into the
	 * fields set below are overwritten.
	 */
	@Transactional
	public Information insertActivity(Activity activity, MemberAccount memberAccount, Member member){
		// The creator id is read from the session, not from the member argument, so it is filled
		// even when member is null.
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		activity.setCreateBy(memberId);
		// 活动信息
		activity.setType(ActivityTypeEnum.MEMBER.getIndex());
		activity.setIsRelease(true);
		activity.setIsEnableComment(true);
		activity.setIsEnableCommentAudit(true);
		activity.setIsEnableFee(false);
		activity.setIsEnableCheckin(false);
		activity.setIsEnableAloneItem(false);
		activity.setIsShowBase(true);
		
		// 报名信息设置
		ActivitySignSetting activitySignSetting = activity.getActivitySignSetting();
		// A new activity starts with zero signed and zero pre-signed counts.
		activitySignSetting.setSignNum(0);
		activitySignSetting.setPreSignNum(0);
		activitySignSetting.setIsEnableUnsign(false);
		activitySignSetting.setIsNeedSubscribe(false);
		activitySignSetting.setIsEnableAudit(false);
		activitySignSetting.setIsEnableRemindMsg(true);
		activitySignSetting.setIsEnableRemindStart(false);
		activitySignSetting.setIsEnableSmsRemind(false);
		activitySignSetting.setIsEnableWxRemind(true);
		activitySignSetting.setIsEnableWxTemplateRemind(true);
		activitySignSetting.setIsShowSignMembers(true);
		activitySignSetting.setIsEnableSignShow(true);
		activitySignSetting.setIsEnableToAuditShow(false);
		activitySignSetting.setIsEnableUnpaidShow(false);
		activitySignSetting.setIsEnableSMSVerify(false);
		activitySignSetting.setAppId(activity.getAppId());
		activitySignSetting.setSignScope(ActivitySignSettingScopeEnum.ALL.value());
		// Called after every flag is set and before the insert, so whatever it changes on the
		// activity or the setting is persisted by the inserts that follow.
		activityService.changeActivityStatus(activity, activitySignSetting);
		super.insert(activity);
		// The id exists only after the insert above has run, so reading it earlier would link the
		// setting and the post to nothing.
		String activityId = activity.getId();
		activitySignSetting.setActivityId(activityId);
		activitySignSettingService.insert(activitySignSetting);
		Information information = new Information();
		information.setAppId(activity.getAppId());
		information.setCategoryId(activity.getCategoryId());
		information.setMemberId(memberId);
		information.setAddress(activity.getAddress());
		information.setTitle(activity.getTitle());
		information.setContent(activity.getInfo());
		information.setImgUrl(activity.getIconUrl());
		// sourceId ties the information post back to the activity just inserted.
		information.setSourceId(activity.getId());
		information.setType(InformationTypeEnum.ACTIVITY.value());
		information.setCreateTime(new Date());
		/*判断发表的内容是否包含敏感词，如果包括则状态为失败*/
		Integer templeType = myInformationService.checkStatusAndContent(information);
		informationService.insertInformation(information);
		// The notice is sent only when a member is passed; memberAccount must then also be
		// non-null. The post id is read after insertInformation has assigned it.
		if(member!=null){
			task.sendPublishTemple(information.getId(), memberAccount.getUsername(),member.getName(),templeType, information.getUnAutoAuditedReason());
		}
		return information;
	}

}
