/*
 * Manages each app's contact-field settings (ContactsSetting rows) and the config values that
 * decide which of them a registering or authenticating member must fill in. init seeds default
 * config entries, the default field list and an app-level Member, each only when it is absent, so
 * calling it again leaves existing rows alone. getField picks the authenticate or register subset
 * from the open_register and is_need_audit configs. validateCowebCheck matches that subset by
 * reflection against a Contacts object's fields and rejects blanks according to the coweb check
 * mode. The remaining query methods serve export and profile lists, ordering fields by seqNum
 * descending.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.enums.ConfigEnum;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.domain.ContactsSetting;
import com.cyvedex.coweb.enums.CowebCheckEnum;
import com.cyvedex.coweb.model.response.ProfileContactsSettingMobileResponse;
import com.cyvedex.coweb.persistence.ContactsSettingMapper;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ContactsSettingService extends BaseService<ContactsSetting> {

	private static final Logger log = LoggerFactory.getLogger(ContactsSettingService.class);

	@Autowired
	private ContactsSettingMapper contactsSettingMapper;
	@Autowired
	private ConfigService configService;
	@Autowired
	private MyConfigService myConfigService;
	@Autowired
	private MemberService memberService;
	@Autowired
	private WxAppService wxAppService;

	@Override
	public CrudMapper<ContactsSetting> getMapper() {
		return contactsSettingMapper;
	}


	/**
	 * Runs in one transaction, so an unchecked exception thrown later in the call, such as the
	 * missing mini-program check, rolls back the config and field rows inserted earlier in the
	 * same call.
	 */
	@Transactional
	public void init(String appId){
		//添加海报提示语到配置表
		List<Config> configs = new ArrayList<>();
		// The two poster tips hold a %s placeholder for a count that callers format in. Further
		// down, open_register defaults to "1" and is_need_audit to "0", which makes getField
		// choose the register subset.
		Config POSTER_TIPS1 = configService.create(appId, 10, "POSTER_TIPS1", "海报提示语1","目前系统整理校友人员达 %s 人", null,  1,
				 "目前系统整理校友人员达 %s 人",  (short) 1,true);
		Config POSTER_TIPS2 = configService.create(appId, 10, "POSTER_TIPS2", "海报提示语2","已有 %s 人在本系统登录", null,  1,
				"已有 %s 人在本系统登录",  (short) 1,true);

		Config GUIDE = configService.create(appId, 10, "GUIDE", "注册引导语","您还不是会员，请先注册会员", null,  1,
				"注册引导语",  (short) 1,true);

		Config openRegisterConfig = configService.create(appId, 0, ConfigEnum.open_register.name(), "是否开放注册", "1", null, 1,
				null, (short) 10, true);

		Config isNeedAuditConfig = configService.create(appId, 0, ConfigEnum.is_need_audit.name(), "是否需要认证", "0", null, 1,
				null, (short) 10, true);

		configs.add(POSTER_TIPS1);
		configs.add(POSTER_TIPS2);
		configs.add(GUIDE);
		configs.add(openRegisterConfig);
		configs.add(isNeedAuditConfig);

		// Each config is inserted only when selectByKey returns null for its key, so entries that
		// already exist keep their values when init is rerun.
		for(Config config:configs){
			Config temp = configService.selectByKey(config.getKey());
			if(temp == null){
				configService.insert(config);
			}
		}

		List<ContactsSetting> contactsSettings = new ArrayList<>();
		// After the three labels the arguments are isNeed, authenticate, register, required and
		// seqNum. For example, year is needed, authenticated and shown at registration but not
		// required, and its seqNum of 18 puts it third in seqNum-descending lists, after name (20)
		// and phone (19).
		ContactsSetting name = builder("姓名", "name", "姓名", true, true, true, true, 20, appId);
		ContactsSetting phone = builder("手机", "phone", "手机", true, true, true, true, 19, appId);
		ContactsSetting year = builder("入学年份", "year", "入学时间", true, true, true, false, 18, appId);
		ContactsSetting departmentName = builder("系别", "departmentName", "系别", true, true, false, true, 17, appId);
		ContactsSetting studentId = builder("学号", "studentId", "学号", true, true, true, false, 16, appId);
		ContactsSetting degreeName = builder("学位", "degreeName", "学位", true, true, true, false, 15, appId);
		ContactsSetting wechat = builder("微信", "wechat", "微信", true, false, false, false, 14, appId);
		ContactsSetting company = builder("公司", "company", "公司", true, false, false, false, 13, appId);
		ContactsSetting position = builder("职位", "position", "职位", true, false, false, false, 12, appId);
		ContactsSetting trade = builder("行业", "trade", "行业", true, false, false, false, 11, appId);
		ContactsSetting city = builder("城市", "city", "城市", false, false, false, false, 10, appId);
		ContactsSetting mailBox = builder("邮箱", "mailbox", "邮箱", false, false, false, false, 9, appId);
		ContactsSetting nativePlace = builder("籍贯", "nativePlace", "籍贯", false, false, false, false, 8, appId);
		ContactsSetting companyPhone = builder("单位电话", "companyPhone", "单位电话", false, false, false, false, 7, appId);
		ContactsSetting qqNumber = builder("QQ", "qqNumber", "QQ", false, false, false, false, 6, appId);
		ContactsSetting birthday = builder("生日", "birthday", "生日", false, false, false, false, 5, appId);
		ContactsSetting hobby = builder("兴趣爱好", "hobby", "兴趣爱好", false, false, false, false, 4, appId);
		ContactsSetting demand = builder("需求与期望", "demand", "需求与期望", false, false, false, false, 3, appId);
		ContactsSetting provide = builder("技能与资源", "provide", "技能与资源", false, false, false, false, 2, appId);
		ContactsSetting phoneBackup = builder("手机备份", "phoneBackup", "手机备份", false, false, false, false, 1, appId);
		// phoneBackup, memberLevelName and endMemberLevelJoinTime all use seqNum 1, so the seqNum
		// sort alone does not fix their relative order.
		ContactsSetting memberLevelName = builder("等级/头衔", "memberLevelName", "等级/头衔", false, false, false, false, 1, appId);
		ContactsSetting endMemberLevelJoinTime = builder("到期时间", "endMemberLevelJoinTime", "到期时间", false, false, false, false, 1, appId);



		// The add order only sets the insertion order. Display order comes from seqNum, so adding
		// degreeName before studentId does not change any sorted list.
		contactsSettings.add(name);
		contactsSettings.add(phone);
		contactsSettings.add(year);
		contactsSettings.add(departmentName);
		contactsSettings.add(degreeName);
		contactsSettings.add(studentId);
		contactsSettings.add(wechat);
		contactsSettings.add(company);
		contactsSettings.add(position);
		contactsSettings.add(trade);
		contactsSettings.add(city);
		contactsSettings.add(mailBox);
		contactsSettings.add(nativePlace);
		contactsSettings.add(companyPhone);
		contactsSettings.add(qqNumber);
		contactsSettings.add(birthday);
		contactsSettings.add(hobby);
		contactsSettings.add(demand);
		contactsSettings.add(provide);
		contactsSettings.add(phoneBackup);
		contactsSettings.add(memberLevelName);
		contactsSettings.add(endMemberLevelJoinTime);

		//字段配置不存在时才插入
		for(ContactsSetting contactsSetting:contactsSettings){
			// A field counts as present when a row with the same fieldId already exists for this
			// appId, so a rerun skips it even if that row's flags were later edited.
			ContactsSetting temp = select(JpaCriteria.builder().eq("fieldId", contactsSetting.getFieldId()).eq("appId", appId));
			if(temp == null){
				insert(contactsSetting);
			}
		}

		//生成member数据
		Member member = new Member();
		// The app must have a mini-program record, because its name and logo become the app
		// member's name and head image.
		WxApp wxApp = wxAppService.selectByAppId(appId, WxAppServiceTypeEnum.MINI_PROGRAM.value());
		Shift.throwsIfNull(wxApp,"未对接小程序");
		// A Member whose id equals the appId serves as the app's own account. It is created only
		// when no member has that id, with a 12-length random number sequence from SequenceUtil as
		// its number.
		if(memberService.selectById(appId) == null) {
			member.setId(appId);
			member.setName(wxApp.getName());
			member.setHeadImage(wxApp.getLogoUrl());
			member.setNumber(SequenceUtil.createRandomNumberSequence(12));
			member.setIsDeleted(false);
			member.setIsFrozen(false);
			member.setAppellation("应用初始化用户");
			memberService.insert(member);
		}
	}

	/**
	 * Updates each setting in turn inside one transaction, so an unchecked exception part-way
	 * through rolls back the earlier updates. An empty list does nothing.
	 */
	@Transactional
	public void update(List<ContactsSetting> contactsSettings) {
		for(ContactsSetting contactsSetting:contactsSettings){
			update(contactsSetting);
		}
	}

	/**
	 * 获取注册认证字段
	 * @return
	 */
	public List<ContactsSetting> getField() {
		// Authentication fields are used only when is_need_audit is "1" and open_register is "0";
		// every other combination falls back to register fields. With init's defaults ("1" and
		// "0"), the register branch returns name, phone, year, studentId and degreeName, with
		// seqNum 20, 19, 18, 16 and 15.
		Config register = configService.selectByKey(ConfigEnum.open_register.name());
		Config auth = configService.selectByKey(ConfigEnum.is_need_audit.name());
		List<ContactsSetting> list = null;
		//开启认证的情况
		if (StringUtil.equals("1", auth.getValue()) && StringUtil.equals("0", register.getValue())) {
			JpaCriteria jpaCriteria = JpaCriteria.builder().eq("appId", getAppId()).eq("authenticate", true).orderBy("seqNum desc");
			 list = selectList(jpaCriteria);
		} else {
			JpaCriteria jpaCriteria = JpaCriteria.builder().eq("appId", getAppId()).eq("register", true).orderBy("seqNum desc");
			 list = selectList(jpaCriteria);
		}
		Shift.throwsIfNull(list, "找不到配置的字段");
		return list;
	}

	/**
	 * 获取导出字段，即所需导出到通讯录的字段
	 * @return 所需导出的字段
	 */
	public List<ContactsSetting> getExportField() {
		// The app's fields with isNeed set, highest seqNum first.
		return selectList(JpaCriteria.builder().eq("appId", getAppId())
				.eq("isNeed", true)
				.orderBy("seqNum desc"));
	}

	/**
	 * Each configured field is matched case-insensitively against fields declared on the Contacts
	 * runtime class itself, so inherited fields are not searched. AUTHENTICATE mode enforces
	 * settings flagged authenticate, and REGISTER mode enforces settings flagged required. For
	 * example, in REGISTER mode year is in the register list but not required, so an empty year
	 * passes while an empty name is rejected.
	 */
	public void validateCowebCheck(Contacts contacts) {
		List<ContactsSetting> contactsSettings = getField();
		Class<? extends Contacts> clazz = contacts.getClass();
		Field[] fields = clazz.getDeclaredFields();
		try {
			for (ContactsSetting contactsSetting : contactsSettings) {
				for (Field field : fields) {
					if(field.getName().equalsIgnoreCase(contactsSetting.getFieldId())) {
						// setAccessible allows reading non-public fields. An
						// IllegalAccessException is logged and turned into the generic 校验失败
						// validation failure below.
						field.setAccessible(true);
						Object object = field.get(contacts);
						// The mode is read again for each matched field, and both checks below
						// compare against that same value.
						int cowebCheck = myConfigService.getCowebCheck();
						if(IntegerUtil.equals(CowebCheckEnum.AUTHENTICATE.value(),cowebCheck)
								&& contactsSetting.getAuthenticate()){
							throwsIfBlank(object,contactsSetting.getFieldName());
						}
						if(IntegerUtil.equals(CowebCheckEnum.REGISTER.value(),cowebCheck)
								&& contactsSetting.getRequired()){
							throwsIfBlank(object,contactsSetting.getFieldName());
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			log.error("校验失败", e);
			Shift.throwsIfInvalid(true, "校验失败");
		}
	}

	/**
	 * Standalone reflection check that runs outside Spring. It prints each fieldId and, for
	 * settings that are needed, registered and required, makes the matching declared field
	 * accessible without reading its value.
	 */
	public static void main(String[] args) throws ClassNotFoundException, IllegalAccessException {

		String appId="0";
		List<ContactsSetting> contactsSettings = new ArrayList<>();
		ContactsSetting name = builder("姓名", "name", "姓名", true, true, true, true, 20, appId);
		ContactsSetting phone = builder("手机", "phone", "手机", true, true, true, true, 19, appId);
		ContactsSetting year = builder("入学年份", "year", "入学年份", true, true, true, true, 18, appId);
		ContactsSetting professionName = builder("专业", "professionName", "专业", true, true, true, true, 17, appId);
		ContactsSetting studentId = builder("学号", "studentId", "学号", true, true, true, true, 16, appId);
		ContactsSetting wechat = builder("微信", "wechat", "微信", true, false, false, false, 15, appId);
		ContactsSetting company = builder("公司", "company", "公司", true, false, false, false, 14, appId);
		ContactsSetting position = builder("职位", "position", "职位", true, false, false, false, 13, appId);
		ContactsSetting trade = builder("行业", "trade", "行业", true, false, false, false, 12, appId);
		ContactsSetting city = builder("城市", "city", "城市", false, false, false, false, 11, appId);
		ContactsSetting mailBox = builder("邮箱", "mailBox", "邮箱", false, false, false, false, 10, appId);
		ContactsSetting nativePlace = builder("籍贯", "nativePlace", "籍贯", false, false, false, false, 10, appId);
		ContactsSetting companyPhone = builder("单位电话", "companyPhone", "籍贯", false, false, false, false, 10, appId);
		ContactsSetting qqNumber = builder("QQ", "qqNumber", "籍贯", false, false, false, false, 10, appId);
		ContactsSetting birthday = builder("生日", "birthday", "生日", false, false, false, false, 10, appId);
		ContactsSetting hobby = builder("兴趣爱好", "hobby", "兴趣爱好", false, false, false, false, 10, appId);
		ContactsSetting demand = builder("需求与期望", "demand", "需求与期望", false, false, false, false, 10, appId);
		ContactsSetting provide = builder("技能与资源", "provide", "技能与资源", false, false, false, false, 10, appId);
		ContactsSetting phoneBackup = builder("手机备份", "phoneBackup", "手机备份--", false, false, false, false, 10, appId);
		contactsSettings.add(name);
		contactsSettings.add(phone);
		contactsSettings.add(year);
		contactsSettings.add(professionName);
		contactsSettings.add(studentId);
		contactsSettings.add(wechat);
		contactsSettings.add(company);
		contactsSettings.add(position);
		contactsSettings.add(trade);
		contactsSettings.add(city);
		contactsSettings.add(mailBox);
		contactsSettings.add(nativePlace);
		contactsSettings.add(companyPhone);
		contactsSettings.add(qqNumber);
		contactsSettings.add(birthday);
		contactsSettings.add(hobby);
		contactsSettings.add(demand);
		contactsSettings.add(provide);
		contactsSettings.add(phoneBackup);

		Contacts contacts = new Contacts();
		contacts.setName("");
		contacts.setMailbox("123456");

		Class<? extends Contacts> clazz = contacts.getClass();
		Field[] fields = clazz.getDeclaredFields();
		for (ContactsSetting contactsSetting : contactsSettings) {
			System.out.println("######"+contactsSetting.getFieldId());
			for (Field field : fields) {
				if(field.getName().equalsIgnoreCase(contactsSetting.getFieldId())
						&& contactsSetting.getIsNeed()
						&& contactsSetting.getRegister()
						&& contactsSetting.getRequired()){
					field.setAccessible(true);
				}
			}
		}
	}

	/**
	 * Null is handled in its own branch ahead of the toString call. Both branches use the same
	 * message: the field name followed by 不能为空.
	 */
	private void throwsIfBlank(Object object,String fieldName) {
		if(object==null){
			Shift.throwsIfInvalid(true,fieldName+"不能为空");
		}
		Shift.throwsIfBlank(object.toString(),fieldName+"不能为空");
	}

	/**
	 * Looks up the coweb_check entry by key and passes a missing entry to Shift.throwsIfNull
	 * rather than returning null.
	 */
	public Config getCowebCheck() {
		Config config = configService.selectByKey("coweb_check");
		Shift.throwsIfNull(config,"注册认证配置为空");
		return config;
	}

	/**
	 * 查询资料字段的配置列表
	 *
	 * @return
	 */
	public List<ProfileContactsSettingMobileResponse> selectProfileSettingList(String appId) {
		// Only needed, non-deleted settings for the given app are selected, mapped directly into
		// the response type and ordered by seqNum descending.
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("appId", appId);
		criteria.eq("isDeleted", false);
		criteria.eq("isNeed", true);
		criteria.orderBy("seqNum DESC");
		List<ProfileContactsSettingMobileResponse> list = selectList(criteria, ProfileContactsSettingMobileResponse.class);
		if (Checker.listNotEmpty(list)) {
			// Configs are fetched in a single call and keyed by each response's key. A response
			// whose config has showType 1 becomes a select whose choices are the config value
			// split on underscores; for example, "A_B_C" gives ["A","B","C"]. Responses without a
			// matching config keep their defaults.
			Map<String, Config> configMap = configService.selectAsMapByKeyList(appId, list);
			for (ProfileContactsSettingMobileResponse response : list) {
				String configKey = response.getKey();
				Config config = configMap.get(configKey);
				if (config != null) {
					Integer showType = config.getShowType();
					if (IntegerUtil.equals(showType, 1)) {
						response.setShowType("select");
						response.setValueRange(config.getValue().split("_"));
					}
				}
			}
		}
		return list;
	}

	/**
	 * Copies its arguments into a new ContactsSetting. The first parameter becomes fieldName and
	 * the second becomes fieldId, which is the key matched by init's existence check and by the
	 * reflection in validateCowebCheck.
	 */
	private static ContactsSetting builder(String fileName, String field, String showName, boolean isNeed, boolean authenticate, boolean register,boolean required, int seqNum, String appId) {
		ContactsSetting contactsSetting = new ContactsSetting();
		contactsSetting.setFieldName(fileName);
		contactsSetting.setFieldId(field);
		contactsSetting.setShowName(showName);
		contactsSetting.setIsNeed(isNeed);
		contactsSetting.setAuthenticate(authenticate);
		contactsSetting.setRegister(register);
		contactsSetting.setRequired(required);
		contactsSetting.setSeqNum(seqNum);
		contactsSetting.setAppId(appId);
		return contactsSetting;
	}
}
