/*
 * Serves the mobile mini-program's sign-in flow over REST, keyed by the WeChat openId held in the
 * session, whose account row is looked up with that openId as its username. The flow matches the
 * user to a pre-loaded contact record, using whichever verification fields the configured verify
 * type requires, and then binds the account to that record. SMS codes are sent with per-phone/IP
 * throttling, real-name checks are limited per day and in total, WeChat session keys and phone
 * numbers are fetched, and the phone number can be changed. Both isDirectLogin and relogin rewrite
 * the Redis session cache under the WPGSESSID header value, and isDirectLogin reads the per-day
 * check counter that checkRealName writes.
 */
package com.cyvedex.coweb.mobile;

import com.alibaba.fastjson.JSONObject;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.util.MobileMessageUtil;
import com.cyvedex.base.util.SmsResponse;
import com.cyvedex.coweb.constant.AppConstant;
import com.cyvedex.coweb.domain.ClassAndGrade;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.enums.AlumniStatusCode;
import com.cyvedex.coweb.enums.MyAccountBindStatusEnum;
import com.cyvedex.coweb.enums.VerifyTypeEnum;
import com.cyvedex.coweb.scheduler.Task;
import com.cyvedex.coweb.service.ClassAndGradeService;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.coweb.service.MyConfigService;
import com.cyvedex.coweb.service.MyMemberService;
import com.cyvedex.coweb.service.ThirdpartyInterfaceRecordService;
import com.cyvedex.coweb.util.CheckRealName;
import com.cyvedex.exception.SendMobileMessageFailException;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.redis.RedisLockUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.RequestUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.api.IWechatMiniProgramSession;
import com.cyvedex.wechat.api.IWechatPhoneNumber;
import com.cyvedex.wechat.exception.WechatFansException;
import com.cyvedex.wechat.model.login.WechatMiniProgramLogin;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController("communityAppLoginController")
public class AppLoginController extends CrudController<MemberAccount> {
	private static final Logger log = LoggerFactory.getLogger(AppLoginController.class);
	@Autowired
	private MyMemberService myMemberService;
	@Autowired
	private MemberAccountService memberAccountService;
	@Autowired
	private MemberService memberService;
	@Autowired
	private ContactsService contactsService;
	@Autowired
	private ClassAndGradeService classAndGradeService;
	@Autowired
	private MyConfigService myConfigService;
	@Autowired
	private SimpleRedisTemplate simpleRedisTemplate;
	/**
	 * Used after login and registration to send a register notice for the current app and openId.
	 */
	@Autowired
	private Task asyncTask;
	/**
	 * Throttles SMS sends: checkLock is called before sending a code, and addLock after a send
	 * succeeds.
	 */
	@Autowired
	private RedisLockUtil smsRedisLockUtil;
	@Autowired
	private IWechatPhoneNumber wechatPhoneNumberHelper;
	@Autowired
	private IWechatMiniProgramSession wechatMiniProgramSession;
	@Autowired
	private WxAppService wxAppService;
	@Autowired
	private ThirdpartyInterfaceRecordService thirdpartyInterfaceRecordService;

	/**
	 * Gives the CrudController base class the member-account service for its generic CRUD
	 * operations.
	 */
	@Override
	public CrudService<MemberAccount> getService() {
		return memberAccountService;
	}

	/**
	 * 是否直接登录,是否临时用户,跟新用户信息
	 * @param request
	 * @return
	 */
	@PostMapping("/api/v1/app/isDirectLogin")
	public RestResponse isDirectLogin(String code,String name,String headImage,HttpServletRequest request,HttpServletResponse response) {
		// The openId taken from the session identifies the account, because accounts are stored
		// with the openId as their username.
		String openId = SessionUtil.getOpenIdIfAbsentToThrow();
		MemberAccount memberAccount = memberAccountService.selectByUsername(openId);
		Shift.throwsIfNull(memberAccount,"\u8bf7\u9000\u51fa\u5e76\u91cd\u65b0\u6253\u5f00\u5c0f\u7a0b\u5e8f");
		// Both a bound account and an account that already has a member get their display name and
		// avatar refreshed, while an account with no member id gets a new visitor member created
		// instead.
		if(null != memberAccount && IntegerUtil.equals(memberAccount.getBindStatus(),MyAccountBindStatusEnum.BINDED.value())){//已绑定，更新用户信息
			myMemberService.updateMemberInfo(memberAccount.getMemberId(),name,headImage);
		}else if(StringUtil.isBlank(memberAccount.getMemberId())){//没有usermember,新建临时usermember
			// The returned account replaces the local one so that the session cache and the later
			// contact lookup use the new visitor member's id.
			memberAccount = myMemberService.createVisitorsMember(memberAccount,name,headImage);
		}else{//有usermember，更新用户信息
			myMemberService.updateMemberInfo(memberAccount.getMemberId(),name,headImage);
		}
		//重置 session 缓存
		String sessionId = request.getHeader("WPGSESSID");
		// Rewrites both session cache entries with a 3600-second expiry, so requests that read the
		// session see the account as it is after this call.
		simpleRedisTemplate.set("WPGSESSID"+sessionId, memberAccount,3600L);
		simpleRedisTemplate.setStringEx("session_member_id" + sessionId, memberAccount.getMemberId(),3600l);

		Map<String,Object> json = new HashMap<String,Object>();
		//取redis校验次数
		long todayTime = DateUtil.getToday0oClock().getTime();
		// The counter key is the openId joined to today's midnight timestamp in milliseconds, so
		// it starts afresh each day; checkRealName writes it.
		String times = simpleRedisTemplate.getString(openId+"_"+todayTime);
		if(StringUtil.isBlank(times)){
			json.put("todaySurplusTimes",2);
		}else {
			// The daily allowance is 2, so a stored "1" reports 1 check left and a stored "2"
			// reports 0.
			json.put("todaySurplusTimes",2 - Integer.parseInt(times));
		}
		//是否实名认证
		Contacts contacts = contactsService.selectByMemberId(memberAccount.getMemberId());
		if(contacts != null && IntegerUtil.equals(memberAccount.getBindStatus(),MyAccountBindStatusEnum.BINDED.value())){
			if(contacts.getIsReal() != null && 1 == contacts.getIsReal()){
				json.put("isRealName",true);
			}else {
				json.put("isRealName",false);
			}
			// The total allowance is 6 minus the attempts stored on the contact, with null counted
			// as 0; for example 4 stored attempts leave 2.
			json.put("totalSurplusTimes",6 - (contacts.getCheckTimes() != null ? contacts.getCheckTimes() : 0));
        }else{
		    // A missing contact or an unbound account reports not verified and the full 6
		    // attempts.
		    json.put("isRealName",false);
			json.put("totalSurplusTimes",6);
        }
		//是否需要绑定Member
		json.put("isContacts", IntegerUtil.equals(memberAccount.getBindStatus(),MyAccountBindStatusEnum.BINDED.value()));
		//是否冻结
		json.put("isFrozen", IntegerUtil.equals(memberAccount.getBindStatus(),MyAccountBindStatusEnum.FROZEN.value()));
		System.out.println("======="+json+"======");
		return RestResponse.success(json);
	}

	/**
	 * 判断当前账号是否已经存在于系统中
	 * @param year 入学年份
	 * @param phone 手机号
	 * @param name 名称
	 * @return
	 */
	@GetMapping("/api/v1/app/beforeLogin")
	public RestResponse beforeLogin(String studentId,String year,String phone,String className,String name,
			HttpServletRequest request,HttpServletResponse response) {
		// The configured verify type decides which request fields are required and which contact
		// lookup runs; the phone is only used in the year-and-name lookup.
		Integer verifyType = myConfigService.getVerifyType();
		Contacts contacts = null;
		if(IntegerUtil.equals(verifyType,VerifyTypeEnum.STUDENT_ID.value())){
			Checker.checkBlank(studentId, "\u5b66\u53f7");
			contacts=contactsService.selectByStudentId(studentId);
		}else if(IntegerUtil.equals(verifyType,VerifyTypeEnum.CLASS_AND_NAME.value())){
			Checker.checkBlank(className, "\u73ed\u7ea7");
			Checker.checkBlank(name, "\u59d3\u540d");
			String classId=classAndGradeService.getClassIdByName(className);
			contacts=contactsService.selectByClassAndName(classId,name);
		}else if(IntegerUtil.equals(verifyType,VerifyTypeEnum.YEAR_AND_NAME.value())){
			Checker.checkBlank(year, "\u5165\u5b66\u5e74\u4efd");
			Checker.checkBlank(name, "\u59d3\u540d");
			//根据传值区分是否用户登录
			if (name.contains("\u5fae\u4fe1\u5ba1\u6838")) {
				contacts = getContancts(name);
			} else {
				contacts=contactsService.selectByPhoneYearName(phone,year,name);
			}
		}else {
			// Passing true always throws, so a verify type that is not configured or not
			// recognised stops the request here.
			Shift.throwsIfInvalid(true,"\u8bf7\u5148\u914d\u7f6e\u9a8c\u8bc1\u65b9\u5f0f");
		}
		// The || short-circuits, so getIsDeleted is only read when a contact was found; a missing
		// or deleted contact is rejected.
		Shift.throwsIfInvalid(contacts == null || contacts.getIsDeleted(),"\u7cfb\u7edf\u5c1a\u672a\u5f55\u5165\u60a8\u7684\u4fe1\u606f\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u786e\u8ba4");
		Shift.throwsIfInvalid(contacts.getIsFrozen(),"\u8be5\u8d26\u53f7\u5df2\u88ab\u51bb\u7ed3");
		//设置提示弹框
		String message = "";
		Map<String,String> map = new HashMap<String, String>();
		String firstHalf = "";
		String lastHalf = "";
		
		// Both prompt halves and the message are empty strings, so a successful check returns an
		// empty prompt.
		map.put("firstHalf", firstHalf);
		map.put("lastHalf", lastHalf);
		return RestResponse.success(map,message);
	}

	/**
	 * 根据名字查询微信用户登录
	 * @param name
	 * @return
	 */
	private Contacts getContancts (String name) {
		// Matches names with like and only contacts whose isBind is 0, and returns the first row
		// of the list, or null when nothing matches.
		JpaCriteria jpaCriteria = JpaCriteria.builder().like("name", name).eq("isBind", 0);
		List<Contacts> contactsList = contactsService.selectList(jpaCriteria);
		if (contactsList == null || contactsList.isEmpty()) {
			return null;
		}
		return contactsList.get(0);
	}
	/**
	 * 登录
	 * @param contactsVo
	 * @param request
	 * @return
	 */
	@PostMapping("/api/coweb/v2/app/login")
	public RestResponse v2Login(@RequestBody Contacts contactsVo, HttpServletRequest request) {
		String openId = SessionUtil.getOpenIdIfAbsentToThrow();
		
		Boolean isNewMember = false;
		
		Contacts contacts = null;

		//根据传值区分是否用户登录
		if (StringUtils.isNotBlank(contactsVo.getName()) && contactsVo.getName().contains("\u5fae\u4fe1\u5ba1\u6838")) {
			contacts = getContancts(contactsVo.getName());
		} else {
			// The name is cleared before selectByContacts, so on this path the lookup does not
			// match on the name at all.
			contactsVo.setName(null);
			//根据传入条件查询通讯录
			contacts = contactsService.selectByContacts(contactsVo);
		}

		Shift.throwsIfInvalid(contacts == null || contacts.getIsDeleted(),"\u7cfb\u7edf\u5c1a\u672a\u5f55\u5165\u60a8\u7684\u4fe1\u606f\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u786e\u8ba4");
		Shift.throwsIfInvalid(contacts.getIsFrozen(),"\u8be5\u8d26\u53f7\u5df2\u88ab\u51bb\u7ed3");
		ClassAndGrade classAndGrade = classAndGradeService.selectById(contacts.getClassId());
		// The contact's class must exist and not be deleted, because binding a new account is
		// given this class.
		Shift.throwsIfInvalid(classAndGrade == null || classAndGrade.getIsDeleted(), "\u8be5\u73ed\u7ea7\u4e0d\u5b58\u5728\u6216\u5df2\u5220\u9664");
		String phone = contacts.getPhone();
		MemberAccount memberAccount = memberAccountService.selectByUsername(openId);
		Shift.throwsIfNull(memberAccount, "\u627e\u4e0d\u5230\u7528\u6237");
		contacts.setPhone(phone);
		//通讯录未绑定且没有会员时绑定新账户
		 if (!contacts.getIsBind() && StringUtils.isBlank(contacts.getMemberId())) {
			 log.error("contacts->{}, memberAccount->{}, classAndGrade->{}", contacts, memberAccount.getId(), classAndGrade);
			memberAccount = contactsService.bindAccountToNewContacts(contacts,memberAccount,classAndGrade);
			isNewMember = true;
		} else {//已绑定的通讯录
			memberAccount = contactsService.bindAccountToOldContacts(contacts,memberAccount);	
			isNewMember = false;
		}
		 
		//绑定后计算个性标签
		 contactsService.updatePersonalityLabel(contacts.getId());
		//绑定后计算等级
		contactsService.createMemberLevelJoin(contacts);
		Map<String,Object> json = new HashMap<String,Object>();
		json.put("isNewMember", isNewMember);
		//是否需要绑定Member
		json.put("isContacts", IntegerUtil.equals(memberAccount.getBindStatus(),MyAccountBindStatusEnum.BINDED.value()));
		//是否冻结
		json.put("isFrozen", IntegerUtil.equals(memberAccount.getBindStatus(),MyAccountBindStatusEnum.FROZEN.value()));
		// The notice is sent to the current openId under the contact's stored name, not the name
		// in the request.
		asyncTask.sendRegisterTemple( getAppId(), openId, contacts.getName());
		return RestResponse.success(json, "\u767b\u5f55\u6210\u529f");
	}
	
	/**
	 * 临时用户注册
	 * @param contactsVo 临时用户关联通讯录
	 * @param request 
	 * @return
	 */
	@PostMapping("/api/coweb/v2/app/register")
	public RestResponse v2Register(@RequestBody Contacts contactsVo, HttpServletRequest request) {
		// Both the member id and the openId must be in the session, so this path is for an account
		// that already has a member, such as a visitor member created by isDirectLogin.
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		String openId = SessionUtil.getOpenIdIfAbsentToThrow();
		MemberAccount memberAccount = memberAccountService.selectMiniProgramAccount(memberId);
			Map<String,Object> map = contactsService.registerContacts(contactsVo,memberAccount);
			Map<String,Object> json = new HashMap<String,Object>();
			// The service's isMemberAccount result is reported to the client as isNewMember.
			json.put("isNewMember", map.get("isMemberAccount"));
			//是否需要绑定Member
			json.put("isContacts", IntegerUtil.equals(memberAccount.getBindStatus(),MyAccountBindStatusEnum.BINDED.value()));
			//是否冻结
			json.put("isFrozen", IntegerUtil.equals(memberAccount.getBindStatus(),MyAccountBindStatusEnum.FROZEN.value()));
			asyncTask.sendRegisterTemple(getAppId(), openId, contactsVo.getName());
			return RestResponse.success(json, "\u6ce8\u518c\u6210\u529f\uff0c\u8bf7\u7b49\u5f85\u7ba1\u7406\u5458\u5ba1\u6838");
		
	}

	/**
	 *  已经注册未绑定成功后根据手机号重新登陆绑定Member
	 * @param phone
	 * @param validateCodeByMember 发到该手机号的短信验证码
	 * @param request
	 * @return
	 */
	@PostMapping("/api/v1/app/relogin")
	public RestResponse relogin (String phone, String validateCodeByMember, HttpServletRequest request) {
		// Relogin needs a phone and the matching SMS code held in Redis under a key built from
		// AppConstant.CODE_KEY and the phone.
		Shift.throwsIfBlank(phone, "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
		String code = simpleRedisTemplate.getString(String.format(AppConstant.CODE_KEY, phone));
		// A missing stored code (for example one that has expired) and a mismatch give the same
		// error.
		Shift.throwsIfInvalid(StringUtil.isBlank(code) || !StringUtil.equals(code, validateCodeByMember), "\u9a8c\u8bc1\u7801\u9519\u8bef");
		Contacts contacts = contactsService.select(JpaCriteria.builder().eq("phone", phone));
		Shift.throwsIfInvalid(contacts == null || contacts.getIsDeleted(),"\u7cfb\u7edf\u5c1a\u672a\u5f55\u5165\u60a8\u7684\u4fe1\u606f\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u786e\u8ba4");
		Shift.throwsIfInvalid(contacts.getIsFrozen(),"\u8be5\u8d26\u53f7\u5df2\u88ab\u51bb\u7ed3");

		// Only a contact that is already bound can log in again by phone; an unbound one must
		// first go through verification and registration.
		Shift.throwsIfInvalid(!contacts.getIsBind(), "\u8bf7\u5148\u9a8c\u8bc1\u5e76\u6ce8\u518c");
		MemberAccount memberAccount = null;
		String sessionId = request.getHeader("WPGSESSID");
		// The account is read from the session cache under the WPGSESSID header value, not looked
		// up by openId.
		memberAccount = simpleRedisTemplate.get("WPGSESSID" + sessionId,MemberAccount.class);
		
		memberAccount = contactsService.bindAccountToOldContacts(contacts, memberAccount);

		// After rebinding, both session entries are refreshed for 3600 seconds so later requests
		// see the bound member.
		simpleRedisTemplate.set("WPGSESSID" + sessionId, memberAccount,3600l);
		simpleRedisTemplate.setStringEx("session_member_id" + sessionId, memberAccount.getMemberId(),3600l);
		
		
		Map<String,Object> json = new HashMap<String,Object>();
		//是否需要绑定Member
		json.put("isContacts", IntegerUtil.equals(memberAccount.getBindStatus(),MyAccountBindStatusEnum.BINDED.value()));
		//是否冻结
		json.put("isFrozen", IntegerUtil.equals(memberAccount.getBindStatus(),MyAccountBindStatusEnum.FROZEN.value()));
		return RestResponse.success(json);
	}
	
	/**
	 * 发送短信验证码
	 * @param studentId 学号
	 * @param className 班级
	 * @param name  姓名
	 * @param phone 手机号
	 * @param request
	 * @return
	 */
	@PostMapping("/api/v1/app/validateCode")
	public RestResponse validateCode(String studentId,String className,String name,String phone,Boolean isRelogin,HttpServletRequest request) {
		Integer verifyType = myConfigService.getVerifyType();
		Contacts contacts = null;
		// The relogin path finds the contact by phone among contacts that are not deleted and
		// requires it to be bound already.
		if (isRelogin != null && isRelogin) {
			//根据手机号查询通讯录
			contacts = contactsService.select(JpaCriteria.builder().eq("phone", phone).eq("isDeleted", false));
			Shift.throwsIfNull(contacts,"\u7cfb\u7edf\u5c1a\u672a\u5f55\u5165\u60a8\u7684\u4fe1\u606f\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u786e\u8ba4");
			Shift.throwsIfInvalid(contacts.getIsFrozen(),"\u8be5\u8d26\u53f7\u5df2\u88ab\u51bb\u7ed3");
			Shift.throwsIfInvalid(!contacts.getIsBind(), "\u8bf7\u5148\u9a8c\u8bc1\u5e76\u6ce8\u518c");
		} else {
			if(IntegerUtil.equals(verifyType,VerifyTypeEnum.STUDENT_ID.value())){
				Checker.checkBlank(studentId, "\u5b66\u53f7");
				contacts=contactsService.selectByStudentId(studentId);
			}else {
				Checker.checkBlank(className,"\u73ed\u7ea7");
				Checker.checkBlank(name, "\u59d3\u540d");
				String classId=classAndGradeService.getClassIdByName(className);
				contacts=contactsService.selectByClassAndName(classId,name);
			}
			Shift.throwsIfNull(contacts,"\u7cfb\u7edf\u5c1a\u672a\u5f55\u5165\u60a8\u7684\u4fe1\u606f\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u786e\u8ba4");
			Shift.throwsIfInvalid(contacts.getIsFrozen(),"\u8be5\u8d26\u53f7\u5df2\u88ab\u51bb\u7ed3");

			// If the contact already has a phone on file, the submitted phone must equal it; a
			// contact with a blank phone accepts any number.
			Shift.throwsIfInvalid(StringUtil.isNotBlank(contacts.getPhone()) && !StringUtil.equals(contacts.getPhone(),phone),"\u624b\u673a\u53f7\u4e0e\u7cfb\u7edf\u540e\u53f0\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u586b\u5199");
		}

		String realIp = RequestUtil.getRealIp(request);
		// A throttling failure is turned into an error response instead of being thrown, so no
		// code is sent.
		try {
			smsRedisLockUtil.checkLock(phone,realIp);
		} catch (SendMobileMessageFailException e) {
			return RestResponse.error(e.getMessage());
		}
		
		Config config=myConfigService.getByKey("verification_code_msg_config");
		Shift.throwsIfNull(config, "\u672a\u914d\u7f6e\u77ed\u4fe1\u9a8c\u8bc1\u7801");
		// The config value holds four "_"-separated parts: SDK app id, app key, template id and
		// valid minutes. A value such as "1400_k_77_5" gives app id 1400, template 77 and 5
		// minutes, and Integer.valueOf throws on a non-numeric id.
		String[] split = config.getValue().split("_");
		Shift.throwsIfInvalid(split.length<4, "\u672a\u6b63\u786e\u914d\u7f6e\u77ed\u4fe1\u9a8c\u8bc1\u7801");
		Integer sdkAppId=Integer.valueOf(split[0]);
		String sdkAppKey=split[1];
		Integer templateId=Integer.valueOf(split[2]);
		String validMinutes=split[3];
		ArrayList<String> parameters=new ArrayList<>(2);
		// The random 6-digit code and the valid minutes fill the SMS template's two parameters in
		// that order.
		String code=SequenceUtil.createRandomNumberSequence(6);
		parameters.add(code);
		parameters.add(validMinutes);
		SmsResponse smsResponse=MobileMessageUtil.sendMessage(phone, parameters, templateId, sdkAppId, sdkAppKey, null);
		//获取短信方式之后,将验证码保存在redis中
		String registCode=smsResponse.getParameters().get(0);
		String key = String.format("alumni_regist_%s", phone);
		// The expiry is the configured minutes times 60 seconds, so "5" keeps the code for 300
		// seconds.
		simpleRedisTemplate.setStringEx(key, registCode, Integer.valueOf(validMinutes)*60);
		//同时需要将手机号放入访问次数校验的redis中
		smsRedisLockUtil.addLock(phone,realIp);
		return RestResponse.success("\u53d1\u9001\u6210\u529f");
	}
	/**
	 * 后台设置权限的高级账户，没有开通短信验证码该校验
	 * @param page
	 * @param verifyType
	 * @return
	 */
	private boolean isBackDoor(Page page,Integer verifyType) {
		if(IntegerUtil.equals(VerifyTypeEnum.STUDENT_ID.value(),verifyType)) {//学号形式校验
			if(StringUtil.equals("870504",page.getString("studentId")) && StringUtils.equals("1024", page.getString("validateCodeByMember"))) {
				return true;
			}
		}else if(IntegerUtil.equals(VerifyTypeEnum.CLASS_AND_NAME.value(),verifyType)){//班级加姓名形式校验
			if(StringUtil.equals("2018-\u672c\u79d1-\u7ecf\u6d4e\u5b66",page.getString("className")) && StringUtils.equals("\u6d4b\u8bd5", page.getString("name")) && StringUtils.equals("1024", page.getString("validateCodeByMember"))) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 实名认证
	 * @param idCard
	 * @param request
	 * @return
	 */
	@PostMapping("/api/v1/app/checkRealName")
	public RestResponse checkRealName(String idCard,HttpServletRequest request) {
		
		String openId = SessionUtil.getOpenIdIfAbsentToThrow();
		// Today's midnight timestamp builds the same per-day counter key that isDirectLogin reads.
		long todayTime = DateUtil.getToday0oClock().getTime();
		MemberAccount memberAccount = memberAccountService.selectByUsername(openId);
		Shift.throwsIfNull(memberAccount,"\u8bf7\u9000\u51fa\u5e76\u91cd\u65b0\u6253\u5f00\u5c0f\u7a0b\u5e8f");
		Contacts contacts = contactsService.selectByMemberId(memberAccount.getMemberId());
		Shift.throwsIfNull(contacts,"\u7cfb\u7edf\u5c1a\u672a\u5f55\u5165\u60a8\u7684\u4fe1\u606f\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u786e\u8ba4");
        Integer checkTimes = contacts.getCheckTimes() != null ? contacts.getCheckTimes() : 0;
        //认证次数达到6,提示联系校方管理员进行人工认证
        if(checkTimes>=6){
            return RestResponse.error("\u60a8\u8ba4\u8bc1\u7684\u6b21\u6570\u8fc7\u591a,\u8bf7\u8054\u7cfb\u6821\u65b9\u7ba1\u7406\u5458\u8fdb\u884c\u4eba\u5de5\u8ba4\u8bc1");
        }
        //redis判断
        String times = simpleRedisTemplate.getString(openId+"_"+todayTime);
        // Two checks already made today end checking for the day.
        if(!StringUtils.isBlank(times) && Integer.parseInt(times) >= 2){
            return RestResponse.error("\u4eca\u65e5\u8ba4\u8bc1\u6b21\u6570\u5df2\u8fbe\u4e0a\u9650");
        }
        //设置redis值
        if(StringUtils.isBlank(times)){
            simpleRedisTemplate.setString(openId+"_"+todayTime,"1");
        }else{
            simpleRedisTemplate.setString(openId+"_"+todayTime,"2");
        }
        //认证次数加1
        contacts.setCheckTimes(checkTimes+1);
        // Counts past third-party request records whose post text contains both this id card and
        // the contact's name.
        int count = thirdpartyInterfaceRecordService.selectCount(JpaCriteria.builder().like("post", idCard).like("post", contacts.getName()));
		// A repeated id card and name pair is failed without calling the external check, after
		// saving the attempt and recording the repeated request.
		if(count>0){
			contactsService.updateSelective(contacts);
			Map<String,String> bodys = new HashMap<>();
			bodys.put("idCard",idCard);
			bodys.put("name",contacts.getName());
			ThirdpartyInterfaceRecordService.insertRecord(request.getRequestURL() + "?" + request.getQueryString(), "http://fephone.market.alicloudapi.com/IDCard", JSONObject.toJSONString(bodys), "\u8bb0\u5f55\u91cd\u590d\u8bf7\u6c42\u6570\u636e");
			return RestResponse.error("\u5b9e\u540d\u8ba4\u8bc1\u4e0d\u901a\u8fc7");
        }
		// The external check receives the id card together with the contact's stored phone and
		// name.
		String result = CheckRealName.phoneCheck(idCard, contacts.getPhone(), contacts.getName(), request);
		if(StringUtil.isNotBlank(result)){
			JSONObject objmeg = JSONObject.parseObject(result);
			// Status "01" means the check passed, and the verified name and id card returned are
			// stored on the contact, which is marked as real-name verified.
			if("01".equals(objmeg.get("status").toString())){
                contacts.setRealName(objmeg.getString("name"));
                contacts.setIdCardNo(objmeg.getString("idCard"));
                contacts.setIsReal(1);
				contactsService.updateSelective(contacts);
				return RestResponse.success(objmeg.get("msg").toString());
			}else{
				contactsService.updateSelective(contacts);
				return RestResponse.error(objmeg.get("msg").toString());
			}
		}
		// An empty reply from the check still costs an attempt and is reported as a failure.
		contactsService.updateSelective(contacts);
		return  RestResponse.error("\u8ba4\u8bc1\u5931\u8d25");
	}
	
	/**
	 * 获取sessionKey
	 * @param code
	 * @param request
	 * @return
	 */
	@GetMapping("/api/v1/app/getWechatSessionKey")
	public RestResponse getWechatSessionKey(String code,HttpServletRequest request) {
		Shift.throwsIfBlank(code, "code\u4e0d\u80fd\u4e3a\u7a7a");
		// The app settings are looked up from a cache by the current app id and the mini-program
		// service type.
		WxApp wxApp = wxAppService.getCacheByAppId(getAppId(), WxAppServiceTypeEnum.MINI_PROGRAM.value());
		if(wxApp != null) {
			// The exchanged session is only tested for null; on success just a confirmation
			// message goes back to the client.
			WechatMiniProgramLogin program = wechatMiniProgramSession.exchangeSessionByCode(wxApp.getWxAppId(), wxApp.getWxAppSecret(), code);
			if(program != null) {
				return RestResponse.success("\u83b7\u53d6seseionKey\u6210\u529f");
			}
		}
		return RestResponse.error("\u83b7\u53d6sessionKey\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6");
	}
	
	
	/**
	 * 解析手机号
	 * @param code
	 * @param encryptedData
	 * @param iv
	 * @return
	 */
	@PostMapping("/api/v1/app/decryptPhone")
	public RestResponse decryptPhone(String code,String encryptedData,String iv) {
		String result = "";
		Shift.throwsIfBlank(code, "code\u4e0d\u80fd\u4e3a\u7a7a");
		WxApp wxApp = wxAppService.getCacheByAppId(getAppId(), WxAppServiceTypeEnum.MINI_PROGRAM.value());
		if(wxApp != null) {
			// This exchange uses only the app id and the code, and its session key decrypts the
			// phone data.
			WechatMiniProgramLogin program = wechatMiniProgramSession.exchangeSessionByThirdPartyPlatforms(wxApp.getWxAppId(), code);
			if(program != null) {
				try {
					result = wechatPhoneNumberHelper.decrypt(program.getWechatSessionKey(), encryptedData, iv);
				}catch(WechatFansException e) {
					return RestResponse.reply(AlumniStatusCode.AUTORIZE_ERROR);
				}
			}
			if(StringUtils.isNotBlank(result)) {
				// The decrypted text is parsed as JSON, and only its phoneNumber field is
				// returned, converted to a string.
				Map<String, Object> paramMap = SimpleJackson.toMap(result);
				if(paramMap.containsKey("phoneNumber")) {
					String mobile  = String.valueOf(paramMap.get("phoneNumber"));
					return RestResponse.success(mobile);
				}
			}
		}
		// Any missing app, session, result or phoneNumber field ends with this single generic
		// error.
		return RestResponse.error("\u89e3\u6790\u5931\u8d25");
	}
	
	/**
	 * 更换手机号
	 * @param phone 新手机号
	 * @return
	 */
	@GetMapping("/api/v1/app/changeMobile")
	public RestResponse changeMobile(String phone) {
		Shift.throwsIfBlank(phone, "\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
		String openId = SessionUtil.getOpenIdIfAbsentToThrow();
		MemberAccount memberAccount = memberAccountService.selectByUsername(openId);
		Shift.throwsIfNull(memberAccount, "\u8d44\u6599\u5e93\u4e2d\u6ca1\u6709\u60a8\u7684\u4fe1\u606f\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u6dfb\u52a0");
		// The contact may be missing; in that case only the member's phone is changed.
		Contacts contacts = contactsService.selectByMemberId(memberAccount.getMemberId());
		Member member = memberService.selectById(memberAccount.getMemberId());
		// Counts members that already use the new number.
		int count = memberService.selectCount(JpaCriteria.builder().eq("mobilePhoneNumber", phone));
		// Checking for the same number first gives it its own message, since an unchanged number
		// would also be found by the count of members using it.
		if(phone.equals(member.getMobilePhoneNumber())){
			return RestResponse.error("\u66f4\u6362\u524d\u540e\u53f7\u7801\u4e00\u81f4");
		}
		if(count > 0){
			return RestResponse.error("\u8be5\u624b\u673a\u53f7\u5df2\u7ed1\u5b9a,\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458");
		}
		member.setMobilePhoneNumber(phone);
		// The contact's phone is updated together with the member's number, so the two stay equal
		// for later phone lookups such as relogin.
		if (contacts != null) {
			contacts.setPhone(phone);
			contactsService.updateSelective(contacts);
		}
		memberService.updateSelective(member);
		return RestResponse.success("\u66f4\u65b0\u6210\u529f");
	}
}
