/*
 * Handles praise (like) requests from the mobile app on top of PraiseControllerSupport. Each
 * action uses the session member id when one is present and falls back to the openId otherwise.
 * After a successful praise or unpraise, the source's heat rate moves up or down by the first
 * "_"-separated part of the "heat_rate" config value. A new praise can also send a notice to the
 * post's author and grant points. sourceIsValid tells the base class which sources may be praised.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.domain.Praisable;
import com.cyvedex.base.domain.SourceData;
import com.cyvedex.base.mobile.PraiseControllerSupport;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.base.service.PraiseService;
import com.cyvedex.base.service.SingleContentService;
import com.cyvedex.base.service.SourceDataService;
import com.cyvedex.bbs.domain.Information;
import com.cyvedex.bbs.service.BbsPointService;
import com.cyvedex.bbs.service.InformationService;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.enums.CommentSourceTypeEnum;
import com.cyvedex.coweb.enums.PraiseSourceTypeEnum;
import com.cyvedex.coweb.scheduler.Task;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.response.StatusCode;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("cowebPraiseController")
public class PraiseController extends PraiseControllerSupport{

	@Autowired
	private SourceDataService sourceDataService;
	@Autowired
	private PraiseService praiseService;
	@Autowired
	private InformationService informationService;
	@Autowired
	private ConfigService configService;
	@Autowired
	private ContactsService contactsService;
	@Autowired
	private Task task;
	@Autowired
	private SingleContentService singleContentService;
	@Autowired
	private BbsPointService bbsPointService;
	/**
	 * 点赞
	 */
	@PostMapping("/api/coweb/v1/app/praise/insert")
	public RestResponse insertPraise(String sourceId,HttpServletRequest request,Integer sourceType) {
		String memberId = SessionUtil.getMemberId(request);	
		String openId = SessionUtil.getOpenId(request);
		// A request with neither a member id nor an openId is rejected before anything else.
		if(StringUtil.isBlank(openId) && StringUtil.isBlank(memberId)) {
		Shift.throwsIfInvalid(true, "请先授权");
		}
		Contacts contacts = contactsService.selectByMemberId(memberId);
		// A member whose contact record is frozen cannot praise; a member with no contact record
		// is let through.
		if(null != contacts) {
			Shift.throwsIfInvalid(contacts == null || contacts.getIsFrozen(), "您的账号存在异常，请联系管理员");
		}
		// A missing source type defaults to BBS information.
		sourceType = sourceType == null ? PraiseSourceTypeEnum.BBS_INFORMATION.value() : sourceType;
		RestResponse response = null;
		if(StringUtil.isNotBlank(memberId)) {
			response= super.insertPraise(sourceId, sourceType, memberId);
		}else {
			response= super.insertPraiseByOpenId(sourceId, sourceType, openId);
		}
		
		Shift.throwsIfNull(response == null, "点赞失败");
		if(response.getCode() == StatusCode.OK.code()) {
			// The information is fetched even for other source types, where it may be null; later
			// steps check for that before using it.
			Information information = informationService.selectById(sourceId);
			Config config = configService.getByKey("heat_rate");
			// With a config value of "3_1", the score is 3, and the praise adds 3 to the source's
			// heat rate.
			String[] scoreValue = config.getValue().split("_");
			Integer score = Integer.valueOf(scoreValue[0]);
			//修改点赞数,返回资讯的点赞热度信息
			SourceData sourceData = sourceDataService.updateHeatRate(sourceId, score);

			//计算资讯的点赞数量
			if(sourceData!= null && sourceData.getPraiseQuantity() % 2 == 0 && IntegerUtil.equals(sourceType, CommentSourceTypeEnum.BBS_INFORMATION.value())) {//只有偶数才发送点赞通知
				task.sendInformationPraiseTemple(information, sourceData,memberId);
			}
			//根据资讯创建积分
			if(IntegerUtil.equals(sourceType, PraiseSourceTypeEnum.BBS_INFORMATION.value()) && information != null) {
				String title = "帖子被赞";
				bbsPointService.giveTopicPraisedPointAsync(sourceId,title, information.getMemberId(), getAppId());
			}
			
		}
		return response;
	}
	
	/**
	 * 查看是否已点赞
	 */
	@GetMapping("/api/coweb/v1/app/praise/get")
	public RestResponse isPraised(String sourceId,HttpServletRequest request) {
		String memberId = SessionUtil.getMemberId(request);
		if(StringUtil.isNotBlank(memberId)) {
			return super.isPraised(sourceId, memberId);
		}else {
			// Without a member id, the openId is required and its absence throws.
			return super.isPraisedByOpenId(sourceId, SessionUtil.getOpenIdIfAbsentToThrow());
		}
		
	}
	
	/**
	 * 点赞列表
	 */
	@GetMapping("/api/coweb/v1/app/praise/page")
	public RestResponse selectPraise(String sourceId,HttpServletRequest request) {
	 	// Paging is fully handled by the base class.
	 	return super.selectPage(sourceId, request);
	}
	
	/**
	 * 资讯删除点赞
	 */
	@PostMapping("/api/coweb/v1/app/praise/delete")
	public RestResponse deletePraise(String sourceId, Integer sourceType,HttpServletRequest request) {
		String memberId = SessionUtil.getMemberId(request);	
		String openId = SessionUtil.getOpenId(request);
		// Delete applies the same frozen-account check as insert, but it does not first require a
		// member id or an openId.
		Contacts contacts = contactsService.selectByMemberId(memberId);
		if(null != contacts) {
			Shift.throwsIfInvalid(contacts == null || contacts.getIsFrozen(), "您的账号存在异常，请联系管理员");
		}
		sourceType = sourceType == null ? PraiseSourceTypeEnum.BBS_INFORMATION.value() : sourceType;
		RestResponse restResponse =null;
        if(StringUtil.isNotBlank(memberId)) {
        	restResponse = super.deletePraise(sourceId, sourceType, memberId);
        }else {
        	restResponse = super.deletePraiseByOpenId(sourceId, sourceType, openId);
        }
		Shift.throwsIfNull(restResponse == null, "取消点赞失败");
		if(restResponse.getCode() == StatusCode.OK.code()) {
			Config config = configService.getByKey("heat_rate");
			String[] scoreValue = config.getValue().split("_");
			Integer score = Integer.valueOf(scoreValue[0]);
			// Removing a praise subtracts the same score that adding one gave, so "3_1" takes 3
			// off the heat rate.
			sourceDataService.updateHeatRate(sourceId, -score);
		}
		return restResponse;
	}
	
	@Override
	protected Praisable sourceIsValid(String sourceId, int sourceType) {
		if(IntegerUtil.equals(sourceType, PraiseSourceTypeEnum.BBS_INFORMATION.value())) {
			SourceData sourceData = sourceDataService.selectBySourceId(sourceId);
			if(sourceData != null) {
				Information information = informationService.selectById(sourceId);
				if(information != null) {
					return sourceData;
				}
			}
		}
		if(IntegerUtil.equals(sourceType, PraiseSourceTypeEnum.SINGLECONTENT.value())) {
			return singleContentService.selectById(sourceId);
		}
		return null;
	}
	
	@Override
	protected PraiseService getPraiseService() {
		return praiseService;
	}
	@Override
	protected SourceDataService getSourceDataService() {
		return sourceDataService;
	}
}
