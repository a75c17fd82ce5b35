/*
 * Hooks member login so that it creates or binds the member's alumni contact record. login returns
 * early for a null member, a blank phone, or when registration is closed and auditing is on.
 * Otherwise it binds an unbound contact found by phone, or creates a new contact when nothing
 * matches by member id or by phone. determineContactInitialStatus sets a new contact's status from
 * the contact_initial_status config.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.enums.ConfigEnum;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.coweb.domain.ClassAndGrade;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.enums.MemberStatusEnum;
import com.cyvedex.member.service.MemberLoginHandler;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Coweb项目会员登录的处理
 * 创建/生成校友的数据应该放在这里
 */
@Component
public class CowebMemberLoginHandler implements MemberLoginHandler {

	private static final Logger log = LoggerFactory.getLogger(CowebMemberLoginHandler.class);

	@Autowired
	private ContactsService contactsService;
	@Autowired
	private ClassAndGradeService classAndGradeService;
	@Autowired
	private ConfigService configService;

	/**
	 * 会员登录
	 * @param member 会员信息
	 * @param bootmap 登录参数
	 */
	@Override
	@Transactional
	public void login(Member member, Bootmap bootmap) {
		if (null == member) {
			log.error("member为空，不产生校友数据");
			return;
		}
		if(StringUtil.isBlank(member.getMobilePhoneNumber())){
			log.error("手机号为空，不产生校友数据");
			return;
		}
		String appId = member.getAppId();
		Config register = configService.getCache(ConfigEnum.open_register.name(), appId);
		Config auth = configService.getCache(ConfigEnum.is_need_audit.name(), appId);
		// The skip applies only when both configs exist, open_register is "0" and is_need_audit is
		// "1". If either config is missing, login never skips here.
		if (register != null && auth != null) {
			if (StringUtil.equals("0", register.getValue()) && StringUtil.equals("1", auth.getValue())) {
				log.error("开启认证的情况，跳过创建校友数据{}", member.getId());
				return;
			}
		}
		// These two lookups decide the branch. A contact already tied to this member id means
		// nothing changes. Otherwise, a phone match in this app with a blank memberId is bound,
		// and a phone match whose memberId is already set is left as it is.
		Contacts idContact = contactsService.selectByMemberId(member.getId());
		Contacts phoneContact = contactsService.select(JpaCriteria.builder().eq("appId",appId).eq("phone", member.getMobilePhoneNumber()));
		//查到某人创建的校友数据，更新会员id
		if (idContact == null && phoneContact != null && StringUtil.isBlank(phoneContact.getMemberId())){
			phoneContact.setMemberId(member.getId());
			phoneContact.setIsBind(true);
			contactsService.updateSelective(phoneContact);
			//更新个性化标签
			contactsService.updatePersonalityLabel(phoneContact.getId());
			//创建会员等级加入记录
			contactsService.createMemberLevelJoin(phoneContact);
		}
		//创建数据
		if (idContact == null && phoneContact == null) {
			// Reached only when neither lookup matched. The name falls back to the member's
			// appellation when the member's name is blank, and the contact's status comes from
			// configuration rather than being copied blindly.
			Contacts contacts = new Contacts();
			BaseDomainUtil.initBaseDomain(contacts, appId);
			contactsService.initContacts(contacts);
			contacts.setIsBind(true);
			contacts.setMemberId(member.getId());
			contacts.setStatus(determineContactInitialStatus(member));
			log.error("contact initial status->{}, appId->{}", contacts.getStatus(), appId);
			contacts.setName(StringUtil.isBlank(member.getName()) ? member.getAppellation(): member.getName());
			contacts.setPhone(member.getMobilePhoneNumber());
			//classId是必填字段，需要获取默认班级
			ClassAndGrade classAndGrade = classAndGradeService.selectByContacts(contacts);
			contacts.setClassId(classAndGrade.getId());
			contactsService.insert(contacts);
		}
		log.error("phone{}", member.getMobilePhoneNumber());
	}

	public void createMemberFeeJoin() {

	}

	/**
	 * 根据系统配置确定校友的初始status
	 * 默认情况下，校友信息的状态与会员的状态一致
	 * @param member 登录后的会员
	 * @return 校友的初始status
	 */
	private int determineContactInitialStatus(Member member) {
		String appId = member.getAppId();
		// An absent or blank config means "follow-member". "pass" maps to PASS and "wait-audit"
		// maps to NOT_AUDIT; any other value, like the default, copies the member's own status.
		Config contactInitialStatusConfig = configService.getCache(ConfigEnum.contact_initial_status.name(), appId);
		String contactInitialStatus = "follow-member";
		if (contactInitialStatusConfig != null && StringUtil.isNotBlank(contactInitialStatusConfig.getValue())) {
			contactInitialStatus = contactInitialStatusConfig.getValue();
		}
		if (StringUtil.equals(contactInitialStatus, "pass")) {
			return MemberStatusEnum.PASS.value();
		}
		if (StringUtil.equals(contactInitialStatus, "wait-audit")) {
			return MemberStatusEnum.NOT_AUDIT.value();
		}
		return member.getStatus();
	}
}
