/*
 * Manages the contact roster of the current app: lookups scoped by getAppId(), bulk import matched
 * by phone, admin and member edits, binding member accounts to contacts, yearly membership flags
 * and member-level links. Writes go through the inherited BaseService methods or ContactsMapper,
 * and most multi-table entry points are @Transactional so contact, member, account and class rows
 * change together. Class head-counts are kept in step by passing deltas to ClassAndGradeService.
 * Member changes are written to the member table and then pushed to its cache with setCacheMember.
 */
package com.cyvedex.coweb.service;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Config;
import com.cyvedex.bbs.service.BbsPointService;
import com.cyvedex.coweb.domain.ClassAndGrade;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.domain.MembershipRecord;
import com.cyvedex.coweb.enums.MyAccountBindStatusEnum;
import com.cyvedex.coweb.persistence.ContactsMapper;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.domain.MemberData;
import com.cyvedex.member.domain.MemberLevel;
import com.cyvedex.member.domain.MemberLevelJoin;
import com.cyvedex.member.enums.MemberLevelJoinStatusEnum;
import com.cyvedex.member.enums.MemberStatusEnum;
import com.cyvedex.member.model.PersonalityLabelImportModel;
import com.cyvedex.member.model.response.PersonalityLabelMemberPageResponse;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.member.service.impl.MemberDataService;
import com.cyvedex.member.service.impl.MemberLevelJoinService;
import com.cyvedex.member.service.impl.MemberLevelService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.service.impl.PersonalityLabelService;
import com.cyvedex.member.service.impl.PersonalityLabelTemplateService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 通讯录 服务实现类
 * </p>
 *
 */

@Service
public class ContactsService extends BaseService<Contacts> {
    private static final Logger log = LoggerFactory.getLogger(ContactsService.class);
    @Autowired
    private ContactsService contactsService;
    @Autowired
    private MyMemberService myMemberService;
    @Autowired
    private ClassAndGradeService classAndGradeService;
    @Autowired
    private MemberAccountService memberAccountService;
    @Autowired
    private MyConfigService myConfigService;
    @Autowired
    private MemberDataService memberDataService;
    @Autowired
    private MembershipRecordService membershipRecordService;
    @Autowired
    private ContactsMapper contactsMapper;
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;
    @Autowired
    private MemberService memberService;
    @Autowired
    private PersonalityLabelService personalityLabelService;
    @Autowired
    private PersonalityLabelTemplateService personalityLabelTemplateService;
    @Autowired
    private MemberLevelJoinService memberLevelJoinService;
    @Autowired
    private MemberLevelService memberLevelService;
    @Autowired
    private BbsPointService bbsPointService;

    @Override
    public CrudMapper<Contacts> getMapper() {
        return contactsMapper;
    }

    /**
     * 通过id获取某企业的通讯录
     *
     * @param id id
     * @return Contacts
     */
    public Contacts selectContactsById(String id) {
        Contacts contacts = contactsMapper.selectContactsById(id, getAppId(), false);
        // Throws with the message when no row comes back, so callers never receive null from this
        // method.
        Shift.throwsIfNull(contacts, "该用户不存在或已删除");
        return contacts;
    }

    /**
     * 通讯录通过手机号
     *
     * @param phone 手机号
     * @return Contacts
     */
    public Contacts selectByPhone(String phone) {
        // Matches on appId and phone only and adds no isDeleted condition, unlike the duplicate
        // check in insertContacts.
        return select(JpaCriteria.builder().eq("appId", getAppId()).eq("phone", phone));
    }

    /**
     * 分页查询所有通讯录
     *
     * @param page Page 分页对象
     * @return List
     */
    public List<Contacts> selectContacts(Page page) {
        // The page object is changed in place; these entries are added to the caller's page as
        // query parameters.
        page.put("appId", getAppId());
        page.put("isDeleted", false);
        return contactsMapper.selectContacts(page);
    }

    /**
     * 通讯录覆盖导入，以手机号匹配已有名单，已绑定的联系人不更新
     *
     * @param importList 覆盖的新名单
     * @return Integer
     */
    @Transactional
    public Integer importData(List<Contacts> importList, Integer keyType) {
        // Counts are kept per class id as deltas, not totals, and are applied in one call at the
        // end; for example a new contact in class X and a move from X to Y give {X: 1 - 1 = 0, Y:
        // 1}.
        Integer count = 0;
        Map<String, Integer> classMemberAmountMap = new HashMap<>();
        // The whole roster of the app is loaded; when it is empty the else branch inserts every
        // imported row without any matching.
        List<Contacts> oldContacts = this.selectList();
        if (oldContacts != null && oldContacts.size() > 0) {
            List<Contacts> insertList = new LinkedList<>();

            // Indexes stored contacts by raw phone; if two stored rows share a phone, the later
            // one in the list replaces the earlier in the map.
            Map<String, Contacts> contactsMap = new HashMap<>();
            for (Contacts contacts : oldContacts) {
                String key = contacts.getPhone();
                contactsMap.put(key, contacts);
            }
            Set<String> classIdSet = null;
            for (Contacts importContacts : importList) {
                String key = importContacts.getPhone();
                // keySet() is a live view of the map, so it also sees classes added in earlier
                // iterations.
                classIdSet = classMemberAmountMap.keySet();
                // 更新班级统计人数
                String classId = importContacts.getClassId();
                // First sighting of a class seeds it with 0; a class already seeded (even with -1
                // from a move away) keeps its running delta.
                if (!classIdSet.contains(classId)) {// 第一次出现的班级
                    classMemberAmountMap.put(classId, 0);
                }
                // Matching uses the phone as it came in, before initContacts strips blanks and
                // dashes. contactsMap is not updated for new rows, so two import rows with the
                // same unseen phone are both queued for insert.
                if (!contactsMap.containsKey(key)) {
                    // New rows get default flags and a name initial, then wait for one batch
                    // insert after the loop; their class gains 1.
                    importContacts = initContacts(importContacts);
                    insertList.add(importContacts);
                    // 新增，班级人数+1
                    classMemberAmountMap.put(classId, classMemberAmountMap.get(classId) + 1);
                } else {
                    Contacts contacts = contactsMap.get(key);

                    // Bound contacts keep their stored data, but the member-level update and tag
                    // template creation below still run for them.
                    if (!contacts.getIsBind()) {// 如果已绑定用户，禁止修改
                        // 更新本次导入的字段，姓名不一致时重新计算nameInitial
                        importContacts.setId(contacts.getId());
                        importContacts.setUpdateTime(new Date());
                        importContacts.setIsDeleted(false);
                        // nameInitial is only recomputed when the name differs from the stored
                        // one.
                        if (!StringUtils.equals(contacts.getName(), importContacts.getName())) {
                            importContacts.setNameInitial(getNameInitial(importContacts.getName()));
                        }
                        // 班级变更时，新班级人数+1，原班级人数-1
                        if (!StringUtils.equals(contacts.getClassName(), importContacts.getClassName())) {
                            classMemberAmountMap.put(classId, classMemberAmountMap.get(classId) + 1);
                            String oldClassId = contacts.getClassId();
                            if (!classIdSet.contains(oldClassId)) {
                                classMemberAmountMap.put(oldClassId, -1);
                            } else {
                                classMemberAmountMap.put(oldClassId, classMemberAmountMap.get(oldClassId) - 1);
                            }
                        }
                        super.updateSelective(importContacts);
                    }

                    // Uses the stored contact's memberId and the imported level name and end time;
                    // all three must be present, and it runs whether or not the contact is bound.
                    if (StringUtil.isNotBlank(contacts.getMemberId()) && StringUtil.isNotBlank(importContacts.getMemberLevelName())
                            && null != (importContacts.getEndMemberLevelJoinTime())) {
                        memberLevelJoinService.update(contacts.getMemberId(), importContacts.getMemberLevelName(), importContacts.getEndMemberLevelJoinTime());
                    }
                }
                //新建标签
                String tagName = importContacts.getTagName();
                if (StringUtil.isNotBlank(tagName)) {
                    // Tag names are separated by "/"; each name not already in the app's template
                    // library is inserted, so "A/B" where A exists adds only B.
                    String[] tagNames = tagName.split("/");
                    for (String str : tagNames) {
                        boolean flag = personalityLabelTemplateService.existSameName(str, getAppId()) == null;
                        if (flag) {
                            personalityLabelTemplateService.insert(str, 0, getAppId());
                        }
                    }
                }

            }
            // count comes only from the batch insert of new rows; updated rows add nothing to it.
            count = super.insertBatch(insertList);
        } else {
            // Empty-roster path: every row is initialized and inserted, and no tag templates or
            // member levels are touched here.
            Set<String> classIdSet = classMemberAmountMap.keySet();
            for (Contacts importContacts : importList) {
                initContacts(importContacts);
                // 更新班级统计人数
                String classId = importContacts.getClassId();
                // Each row adds 1 to its class, e.g. three rows in X and one in Y give {X: 3, Y:
                // 1}.
                if (!classIdSet.contains(classId)) {// 第一次出现的班级
                    classMemberAmountMap.put(classId, 1);
                } else {
                    classMemberAmountMap.put(classId, classMemberAmountMap.get(classId) + 1);
                }
            }
            count = super.insertBatch(importList);
        }
        // All accumulated class deltas, including negative ones from moves, are applied here after
        // every row is handled.
        classAndGradeService.updateClassMemberAmountByMap(classMemberAmountMap);
        return count;
    }

    /**
     * 是否是中英文
     *
     * @param str String
     * @return boolean
     */
    public boolean isEnglishOrChinese(String str) {
        // 去除空格
        str = StringUtil.removeAllBlank(str);
        // 中英
        String regex = "^[a-zA-Z0-9\u4e00-\u9fa5]+$";
        // After blanks are removed, accepts only ASCII letters, digits and CJK ideographs U+4E00
        // to U+9FA5; the + quantifier makes an empty string fail, and any punctuation or other
        // script makes the whole string fail.
        return str.matches(regex);
    }

    /**
     * 获取首字母显示
     *
     * @param name 姓名
     * @return 首字母
     */
    public String getNameInitial(String name) {
        // Blank or null names give null rather than "#".
        if (StringUtil.isNotBlank(name)) {
            // 去除空格
            name = StringUtil.removeAllBlank(name);
            String nameInitial = null;
            // 是否是中英文
            if (!isEnglishOrChinese(name)) {
                nameInitial = "#";
                return "#";
            }
            try {
                // Converts the whole name, not just its first letter, to tone-less pinyin with no
                // separator and upper-cases it; for 张三 the result is "ZHANGSAN".
                nameInitial = PinyinHelper.convertToPinyinString(name, "", PinyinFormat.WITHOUT_TONE).toUpperCase();
            } catch (PinyinException e) {
                // A conversion failure falls back to the same "#" bucket as unsupported
                // characters.
                nameInitial = "#";
            }
            return nameInitial;
        }

        return null;
    }

    /**
     * 绑定会员账号到通讯录，并且修改member状态为审核通过
     *
     * @param contacts        Contacts
     * @param memberAccount   MemberAccount
     * @param classAndGrade   ClassAndGrade
     * @return memberAccount
     */
    @Transactional
    public MemberAccount bindAccountToNewContacts(Contacts contacts, MemberAccount memberAccount,
                                                  ClassAndGrade classAndGrade) {
        // The member's name is overwritten with the contact's name and the status set to PASS; the
        // cache is refreshed only after the database update.
        Member member = myMemberService.selectById(memberAccount.getMemberId());
        member.setName(contacts.getName());
        member.setStatus(MemberStatusEnum.PASS.value());
        myMemberService.updateSelective(member);
        // 同步缓存
        myMemberService.setCacheMember(member);
        contacts.setMemberId(memberAccount.getMemberId());
        contacts.setIsBind(true);
        contacts.setStatus(MemberStatusEnum.PASS.value());
        // The contact is marked bound and passed before the account is marked BINDED, all inside
        // one transaction.
        contactsService.updateSelective(contacts);
        memberAccount.setBindStatus(MyAccountBindStatusEnum.BINDED.value());
        memberAccountService.updateSelective(memberAccount);
        //班级人数+1
        classAndGrade.setJoinMemberAmount(classAndGrade.getJoinMemberAmount() + 1);
        classAndGrade.setPercent(classAndGradeService.getPercent(classAndGrade));
        classAndGrade.setUpdateTime(new Date());
        classAndGradeService.updateSelective(classAndGrade);
        return memberAccount;
    }

    /**
     * 注册时绑定会员账号到新建的通讯录，并且更新用户信息（member）
     *
     * @param contacts      Contacts
     * @param memberAccount MemberAccount
     * @param classAndGrade ClassAndGrade
     * @return MemberAccount
     */
    @Transactional
    public MemberAccount bindAccountToNewContactsByRegister(Contacts contacts, MemberAccount memberAccount, ClassAndGrade classAndGrade) {
        // 更新会员账号
        memberAccount.setBindStatus(MyAccountBindStatusEnum.BINDED.value());
        // The account is marked BINDED first, then the member and member data are refreshed from
        // the contact. isBind and status are not set here; registerContacts sets them before
        // calling.
        memberAccountService.updateSelective(memberAccount);
        // 更新member和memberData
        updateMemberByContacts(contacts, memberAccount.getMemberId());

        contacts.setMemberId(memberAccount.getMemberId());
        contactsService.updateSelective(contacts);
        // 班级人数+1
        classAndGrade.setJoinMemberAmount(classAndGrade.getJoinMemberAmount() + 1);
        classAndGrade.setPercent(classAndGradeService.getPercent(classAndGrade));
        classAndGrade.setUpdateTime(new Date());
        classAndGradeService.updateSelective(classAndGrade);
        return memberAccount;
    }

    /**
     * Copies only non-blank name and phone onto the member. Member data is looked up by the
     * contact's memberId, not by the memberId parameter, so the contact must already carry it.
     */
    public void updateMemberByContacts(Contacts contacts, String memberId) {
        Member member = myMemberService.selectById(memberId);
        // 更新member
        if (StringUtil.isNotBlank(contacts.getName())) {
            member.setName(contacts.getName());
        }
        if (StringUtil.isNotBlank(contacts.getPhone())) {
            member.setMobilePhoneNumber(contacts.getPhone());
        }
        // (公司、职务修改member_data的字段)
        MemberData memberData = memberDataService.selectById(contacts.getMemberId());
        if (memberData != null) {
            if (StringUtil.isNotBlank(contacts.getCompany())) {
                memberData.setCompany(contacts.getCompany());
            }
            if (StringUtil.isNotBlank(contacts.getPosition())) {
                memberData.setPosition(contacts.getPosition());
            }
            memberDataService.updateSelective(memberData);
        }
        // A member with no status gets the default from memberService.getMemberStatus(); an
        // existing status is never overwritten here.
        if(member.getStatus()==null){
            member.setStatus(memberService.getMemberStatus());
        }
        myMemberService.updateSelective(member);
        // 同步缓存
        myMemberService.setCacheMember(member);
    }

    /**
     * 绑定会员账号到已有通讯录，并且修改member状态为审核通过
     *
     * @param contacts      Contacts
     * @param memberAccount MemberAccount
     * @return memberAccount
     */
    @Transactional
    public MemberAccount bindAccountToOldContacts(Contacts contacts, MemberAccount memberAccount) {
        // member表中状态
        Member member = memberService.selectById(memberAccount.getMemberId());
        member.setStatus(MemberStatusEnum.PASS.value());
        myMemberService.updateSelective(member);
        // 同步缓存
        myMemberService.setCacheMember(member);
        // 更新contacts
        contacts.setMemberId(memberAccount.getMemberId());
        contacts.setIsBind(true);
        contacts.setStatus(MemberStatusEnum.PASS.value());
        contactsService.updateSelective(contacts);
        memberAccount.setBindStatus(MyAccountBindStatusEnum.BINDED.value());
        memberAccountService.updateSelective(memberAccount);
        // Company and position flow from the contact into member data only when non-blank and only
        // if a member data row exists.
        MemberData memberData = memberDataService.selectById(contacts.getMemberId());
        // member_data 更新内容
        if (memberData != null) {
            if (StringUtil.isNotBlank(contacts.getCompany())) {
                memberData.setCompany(contacts.getCompany());
            }
            if (StringUtil.isNotBlank(contacts.getPosition())) {
                memberData.setPosition(contacts.getPosition());
            }
            memberDataService.updateSelective(memberData);
        }

        return memberAccount;
    }

    /**
     * 后台修改通讯录
     *
     * @param contacts Contacts
     */
    @Transactional
    public void updateContactsByAdmin(Contacts contacts) {
        String classId = contacts.getClassId();
        // The target class must exist and not be soft-deleted, otherwise the update is rejected
        // before anything is written.
        ClassAndGrade temp = classAndGradeService.selectById(classId);
        Shift.throwsIfInvalid(temp == null || temp.getIsDeleted(), "该班级不存在或已删除");
        // The stored row supplies the previous class id and bind flag for the count update, so it
        // has to be read before this contact is written.
        Contacts stored = selectById(contacts.getId());
        classAndGradeService.updateClassMemberAmount(contacts.getClassId(), stored.getClassId(), 1, stored.getIsBind());
        Date date = new Date();
        contacts.setPhone(contacts.getPhone().trim());
        contacts.setUpdateTime(date);
        // The name initial is always recomputed from the submitted name, so a blank name stores
        // null.
        contacts.setNameInitial(this.getNameInitial(contacts.getName()));
        List<PersonalityLabelMemberPageResponse> pList = contacts.getLabels();

        // For a bound contact, name and phone are mirrored to the member, and labels are stored in
        // the label service rather than in tagName.
        if (StringUtil.isNotBlank(contacts.getMemberId())) {
            Member member = myMemberService.selectById(contacts.getMemberId());
            member.setName(contacts.getName());
            member.setMobilePhoneNumber(contacts.getPhone());
            member.setUpdateTime(date);
            myMemberService.updateSelective(member);
            //标签处理
            if (pList != null) {
                // More than three labels are rejected before any label is changed.
                Shift.throwsIfInvalid(pList.size() > 3, "最多标签数不可超过3个");
                List<String> ids = pList.stream().map(PersonalityLabelMemberPageResponse::getId).collect(Collectors.toList());
                // The submitted label ids go to updateDeleteNotIds first; then labels without an
                // id are inserted for the member and labels with an id are updated in place.
                personalityLabelService.updateDeleteNotIds(contacts.getMemberId(), ids);
                for (PersonalityLabelMemberPageResponse p : pList) {
                    if (StringUtil.isBlank(p.getId())) {
                        personalityLabelService.insert(p.getName(), p.getSortNumber(), contacts.getMemberId());
                    } else {
                        personalityLabelService.update(p.getName(), p.getSortNumber(), p.getId());
                    }
                }
            }
            //修改会员等级
            setMemberLevelJoin(contacts.getMemberLevelId(), contacts.getMemberId(), contacts.getEndMemberLevelJoinTime());

        } else {//未绑定会员
            // For an unbound contact, labels are flattened into tagName joined by "/", e.g. names
            // A, B, C give "A/B/C"; a null label list leaves tagName as submitted.
            if (pList != null) {
                Shift.throwsIfInvalid(pList.size() > 3, "最多标签数不可超过3个");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < pList.size(); i++) {
                    sb.append(pList.get(i).getName());
                    if (i + 1 < pList.size()) {
                        sb.append("/");
                    }
                }
                contacts.setTagName(sb.toString());
            }
        }
        contactsService.updateSelective(contacts);
    }

    /**
     * 更新标签
     */
    public void updatePersonalityLabel(String id) {
        // Passes the contact's "/"-separated tags to the label service under its memberId; nothing
        // happens when the contact is missing or has no tags.
        Contacts vo = selectById(id);
        if (vo != null && StringUtil.isNotBlank(vo.getTagName())) {
            personalityLabelService.importExcel(vo.getMemberId(), vo.getTagName().split("/"));
        }
    }

    /**
     * 会员更新个人信息
     *
     * @param member       Member
     * @param contacts     Contacts
     * @param headImage    图片
     * @param wechat       微信
     * @param company      公司
     * @param position     职务
     * @param trade        行业
     * @param city         城市
     * @param degreeName   学位
     * @param mailbox      电邮
     * @param provide      可提供
     * @param demand       需要什么
     * @param isPublic     是否公开信息
     * @param sex          性别
     * @param nativePlace  籍贯
     * @param companyPhone 办公电话
     * @param qqNumber     qq
     * @param birthday     生日
     */
    @Transactional
    public void updateContactsByMember(Member member, Contacts contacts, String year, String degreeName, String departmentName, String studentId, String wechat, String company,
                                       String position, String trade, String city, String mailbox, String provide, String demand, Boolean isPublic, Integer sex,
                                       String nativePlace, String companyPhone, String qqNumber, String birthday,
                                       String hobby, String headImage) {
        // Every profile field is replaced by the argument given, and one timestamp is shared by
        // the contact and the member.
        Date date = new Date();

        // 通讯录更新
        contacts.setWechat(wechat);
        contacts.setCompany(company);
        contacts.setPosition(position);
        contacts.setTrade(trade);
        contacts.setCity(city);
        contacts.setMailbox(mailbox);
        contacts.setProvide(provide);
        contacts.setDemand(demand);
        contacts.setIsPublic(isPublic);
        contacts.setSex(sex);
        contacts.setNativePlace(nativePlace);
        contacts.setCompanyPhone(companyPhone);
        contacts.setQqNumber(qqNumber);
        contacts.setBirthday(birthday);
        contacts.setUpdateTime(date);
        contacts.setHobby(hobby);
        contacts.setYear(year);
        contacts.setDegreeName(degreeName);
        contacts.setDepartmentName(departmentName);
        contacts.setStudentId(studentId);

        // 如果拥有编号就不处理了
        if (contacts.getSerialNumber() == null) {
            Config config = myConfigService.getByKey("contacts_serial_number");
            if (config != null && StringUtil.equals(config.getValue(), "open")) {
                Long serialNumber = simpleRedisTemplate.incr("contacts_serial_number");
                contacts.setSerialNumber(serialNumber.intValue());
            }
        }

        // 用户更新
        member.setHeadImage(headImage);
        member.setUpdateTime(date);
        // The contact is saved before the member, and profile points are requested asynchronously
        // only after both writes.
        contactsService.updateSelective(contacts);
        myMemberService.updateSelective(member);
        // 异步赠送积分
        bbsPointService.giveFinishProfilePointAsync(member.getId(), member.getAppId());
    }

    /**
     * 初始化校友数据
     *
     * @param contacts contacts
     * @return contacts
     */
    public Contacts initContacts(Contacts contacts) {
        // Strips blanks and dashes from the phone, e.g. "12 34-56" becomes "123456"; a blank phone
        // is left unchanged.
        if (StringUtil.isNotBlank(contacts.getPhone())) {
            contacts.setPhone(StringUtil.removeAllBlank(contacts.getPhone()).replaceAll("-", ""));
        }
        // A fresh contact starts unbound, public, not a member and not frozen.
        contacts.setIsBind(false);
        contacts.setIsPublic(true);
        contacts.setIsMembership(false);
        contacts.setIsFrozen(false);
        contacts.setNameInitial(getNameInitial(contacts.getName()));

        return contacts;
    }

    /**
     * 初始化/注册校友数据<br>
     * 注册页面的isBind都是true
     *
     * @param contacts contacts
     * @return contacts
     */
    public Contacts initRegisterContacts(Contacts contacts) {
        // Same normalization and defaults as initContacts, except the contact starts bound because
        // it comes from a registering member.
        if (StringUtil.isNotBlank(contacts.getPhone())) {
            contacts.setPhone(StringUtil.removeAllBlank(contacts.getPhone()).replaceAll("-", ""));
        }
        contacts.setIsBind(true);
        contacts.setIsPublic(true);
        contacts.setIsMembership(false);
        contacts.setIsFrozen(false);
        contacts.setNameInitial(getNameInitial(contacts.getName()));

        return contacts;
    }

    /**
     * 创建联系人
     *
     * @param contacts Contacts
     * @return Contacts
     */
    public Contacts create(Contacts contacts) {
        // Prepares but does not persist the contact; the caller must insert it afterwards.
        Date date = new Date();
        // 用户数据
        this.initContacts(contacts);
        contacts.setAppId(getAppId());
        contacts.setCreateTime(date);
        contacts.setIsDeleted(false);
        return contacts;
    }

    /**
     * 获得全部通讯录
     *
     * @return List
     */
    public List<Contacts> selectList() {
        // Returns every contact of the current app as ContactsMapper.selectAll returns it;
        // importData matches phones against this list.
        return contactsMapper.selectAll(getAppId());
    }

    /**
     * 获得通讯录，根据学号
     *
     * @return Contacts
     */
    public Contacts selectByStudentId(String studentId) {
        return contactsMapper.selectByStudentId(studentId, getAppId(), false);
    }

    /**
     * 获得通讯录，根据学号，不存在时抛出异常
     *
     * @return Contacts
     */
    public Contacts selectByStudentIdCheckNull(String studentId) {
        Contacts contacts = selectByStudentId(studentId);
        Shift.throwsIfNull(contacts, "该校友不存在或已删除");
        return contacts;
    }

    /**
     * 通过班级id和学生名获取通讯录
     *
     * @param classId String
     * @param name    String
     * @return Contacts
     */
    public Contacts selectByClassAndName(String classId, String name) {
        return contactsMapper.selectByClassAndName(classId, name, getAppId(), false);
    }

    /**
     * 通过班级id和学生名获取通讯录，不存在时抛出异常
     *
     * @param classId String
     * @param name    String
     * @return Contacts
     */
    public Contacts selectByClassAndNameCheckNull(String classId, String name) {
        Contacts contacts = selectByClassAndName(classId, name);
        Shift.throwsIfNull(contacts, "该校友不存在或已删除");
        return contacts;
    }

    /**
     * 通过memberId获取通讯录数据
     *
     * @param memberId String
     * @return Contacts
     */
    public Contacts selectByMemberId(String memberId) {
        return contactsMapper.selectByMemberId(memberId, getAppId(), false);
    }

    /**
     * 根据memberId 和 appId查询
     *
     * @param memberId String
     * @param appId    String
     * @return Contacts
     */
    public Contacts selectByMemberId(String memberId, String appId) {
        return contactsMapper.selectByMemberId(memberId, appId, false);
    }

    /**
     * 通过memberId获取通讯录数据 (忽略isDeleted)
     *
     * @param memberId String
     * @return Contacts
     */
    public Contacts selectByMemberIdIgnoreIsDeleted(String memberId) {
        return contactsMapper.selectByMemberIdIgnoreIsDeleted(memberId, getAppId());
    }

    /**
     * 分页获取某企业通讯录
     *
     * @param page Page
     * @return List
     */
    public List<Contacts> selectPageByAdmin(Page page) {
        // The phone filter is wrapped for a substring LIKE, e.g. "138" becomes "%138%".
        if (StringUtil.isNotBlank(page.getString("phone"))) {
            page.put("phone", "%" + page.getString("phone") + "%");
        }
        page.put("appId", getAppId());
        page.put("isDeleted", false);

        // 排序：按最新创建、按最新修改，默认按是否绑定+创建时间
        String orderBy = page.getString("orderBy");
        // The caller's orderBy value is replaced by one of the three fixed fragments from
        // determineOrderBySql, so only those fragments reach the query.
        String orderBySql = determineOrderBySql(orderBy, "c.", "m.");
        page.put("orderBy", orderBySql);

        return contactsMapper.selectPageByAdmin(page);
    }

    /**
     * 统计通讯录
     *
     * @param isBind 是否绑定
     * @return int
     */
    public Integer statistics(Boolean isBind) {
        return contactsMapper.statistics(isBind, getAppId(), false);
    }

    /**
     * 获得通讯录的所有会员id
     *
     * @return List
     */
    public List<String> selectMembershipMemberIds() {
        return contactsMapper.selectMembershipMemberIds(getAppId(), false);
    }

    /**
     * 冻结通讯录用户
     *
     * @param contacts Contacts
     * @param isFrozen Boolean
     */
    @Transactional
    public void frozen(Contacts contacts, Boolean isFrozen) {
        // Writes only when the flag actually changes, so repeating the same call issues no update.
        if (isFrozen) {
            if (!contacts.getIsFrozen()) {
                contacts.setIsFrozen(true);
                super.updateSelective(contacts);
            }
        } else {
            if (contacts.getIsFrozen()) {
                contacts.setIsFrozen(false);
                super.updateSelective(contacts);
            }
        }
    }

    /**
     * 添加新联系人
     *
     * @param contacts Contacts
     */
    @Transactional
    public void insertContacts(Contacts contacts) {
        Contacts vo = null;
        // 班级判断
        ClassAndGrade classAndGrade = classAndGradeService.selectById(contacts.getClassId());
        Shift.throwsIfNull(classAndGrade, "该班级不存在或已删除");
        // 行业判断
        Config tradeConfig = myConfigService.getByKey("trade");
        // Trade is checked only when the trade config has a value and the contact names a trade;
        // it must then be in the configured set.
        if (tradeConfig != null && StringUtil.isNotBlank(tradeConfig.getValue())) {
            Set<String> tradeSet = myConfigService.getTradeSet();
            if (StringUtils.isNotBlank(contacts.getTrade())) {
                Shift.throwsIfInvalid(!tradeSet.contains(contacts.getTrade()), "行业与后台配置不一致，请检查确认");
            }
        }
        // 手机号重复判断
        vo = select(JpaCriteria.builder().eq("phone", contacts.getPhone()).eq("appId", getAppId()).eq("isDeleted", "0"));
        Shift.throwsIfInvalid(vo != null, "该校友已存在");
        // 初始化创建
        contacts = this.create(contacts);
        // 标签处理
        List<PersonalityLabelMemberPageResponse> pList = contacts.getLabels();
        // More than three labels are rejected; otherwise their names are stored in tagName joined
        // by "/".
        if (pList != null) {
            Shift.throwsIfInvalid(pList.size() > 3, "最多标签数不可超过3个");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < pList.size(); i++) {
                sb.append(pList.get(i).getName());
                if (i + 1 < pList.size()) {
                    sb.append("/");
                }
            }
            contacts.setTagName(sb.toString());
        }
        // 插入通讯录
        super.insert(contacts);
        // 更新班级人数
        classAndGradeService.updateClassMemberAmount(classAndGrade, null, 1, false);
        // A level link is only made when the new contact already carries a memberId.
        if (StringUtil.isNotBlank(contacts.getMemberId())) {
            String memberId = contacts.getMemberId();
            setMemberLevelJoin(contacts.getMemberLevelId(), memberId, contacts.getEndMemberLevelJoinTime());
        }
    }

    /**
     * 前台注册添加新联系人，功能与insertContacts基本一致
     *
     * @param contacts Contacts
     */
    @Transactional
    public Map<String, Object> registerContacts(Contacts contacts, MemberAccount memberAccount) {
        // 查询当前登录会员已有的通讯录
        Contacts phoneContacts = contactsService.select(JpaCriteria.builder().eq("memberId", SessionUtil.getMemberIdIfAbsentToThrow()).eq("appId", getAppId())
                .eq("isDeleted", 0));
        Boolean isNewMember = false;

        // The class is resolved from the submitted contact and must exist and not be soft-deleted.
        ClassAndGrade classAndGrade = classAndGradeService.selectByContacts(contacts);
        Shift.throwsIfInvalid(classAndGrade == null || classAndGrade.getIsDeleted(), "您所在的班级不存在或已删除");
        // 判断是否已经提交过注册信息了，如果有，就直接更新，如果没有，就要更新通讯录、班级人数、用户信息、是否绑定账户
        if (phoneContacts == null) {
            log.error("注册新建会员账号，memberId->{}", memberAccount.getMemberId());
            // The phone is normalized before the blank check, so a phone made only of spaces and
            // dashes is rejected.
            this.initRegisterContacts(contacts);
            Shift.throwsIfBlank(contacts.getPhone(), "手机号不能为空");
            contacts.setMemberId(memberAccount.getMemberId());
            contacts.setClassId(classAndGrade.getId());
            // 设置会员状态，取决于后台是否强制审核会员
            contacts.setStatus(memberService.getMemberStatus());
            contacts.setIsBind(true);
            // After the insert, bindAccountToNewContactsByRegister marks the account bound, syncs
            // the member and adds 1 to the class; the member sync below then runs a second time
            // with the same data.
            super.insert(contacts);
            // 班级人数+1、更新通讯录、更新用户信息
            bindAccountToNewContactsByRegister(contacts, memberAccount, classAndGrade);
            // 同步通讯录资料到用户信息
            this.updateMemberByContacts(contacts, memberAccount.getMemberId());
            isNewMember = true;
        } else {
            String id = phoneContacts.getId();
            contacts.setId(id);
            log.error("更新原有会员库->{}，memberId->{}", id, memberAccount.getMemberId());
            contacts.setUpdateTime(new Date());
            // 设置自动审核或者手动审核,如果是第一次注册才要进行审核
            if (phoneContacts.getStatus() == null) {
                contacts.setStatus(memberService.getMemberStatus());
            }
            contacts.setIsBind(true);
            super.updateSelective(contacts);
            // 同步通讯录资料到用户信息
            this.updateMemberByContacts(selectById(id), memberAccount.getMemberId());
        }

        contactsService.updatePersonalityLabel(contacts.getId());

        // isMemberAccount is true only when a new contact was created; the map also carries the
        // class name and the submitted contact.
        Map<String, Object> map = new HashMap<>();
        map.put("isMemberAccount", isNewMember);
        map.put("className", classAndGrade.getClassName());
        map.put("contacts", contacts);
        return map;
    }

    /**
     * 删除通讯录联系人
     *
     * @param vo Contacts
     */
    @Transactional
    public void deleteContacts(Contacts vo) {
        // The contact row is marked deleted through updateDelete, and its class loses one with the
        // stored bind flag passed along.
        contactsService.updateDelete(vo.getId());
        // 更新班级人数
        classAndGradeService.updateClassMemberAmount(vo.getClassId(), null, -1, vo.getIsBind());
        // A linked member's account is set back to UNBIND so it can be bound again.
        if (StringUtil.isNotBlank(vo.getMemberId())) {
            // 解除会员账号的绑定状态
            MemberAccount memberAccount = memberAccountService.selectByMemberId(vo.getMemberId());
            memberAccount.setBindStatus(MyAccountBindStatusEnum.UNBIND.value());
            memberAccountService.updateSelective(memberAccount);
        }
    }

    /**
     * 获取后台管理页面，通讯录集合的班级
     *
     * @param list List
     * @return List
     */
    public List<Bootmap> addClassToList(List<Bootmap> list) {
        // Collects distinct member ids, loads their contacts in one query, then fills className in
        // every row of the list in place. Rows with no matching contact get null, and if a member
        // has several contacts the last one read wins.
        if (list != null && list.size() > 0) {
            Set<String> memberIdSet = new HashSet<>();

            for (Bootmap bootmap : list) {
                String memberId = bootmap.getString("memberId");
                if (!memberIdSet.contains(memberId)) {
                    memberIdSet.add(memberId);
                }
            }
            // 从通讯录获得班级
            List<Contacts> contactsLits = selectListWithMemberIdList(new ArrayList<>(memberIdSet));
            Map<String, String> classNameMap = new HashMap<>();
            for (Contacts contacts : contactsLits) {
                classNameMap.put(contacts.getMemberId(), contacts.getClassName());
            }
            for (Bootmap bootmap : list) {
                String memberId = bootmap.getString("memberId");
                bootmap.put("className", classNameMap.get(memberId));
            }
        }
        return list;
    }

    /**
     * 通过memberId集合找到通讯录的全部数据
     *
     * @param memberIdList List
     * @return List
     */
    public List<Contacts> selectListWithMemberIdList(List<String> memberIdList) {
        return contactsMapper.selectListWithMemberIdList(memberIdList, getAppId(), false);
    }

    /**
     * 更新通讯录的会员状态
     *
     * @param isMembership 会员状态
     */
    public void updateAllMembershipStatus(Boolean isMembership) {
        contactsMapper.updateAllMembershipStatus(isMembership, getAppId());
    }

    /**
     * 更新contactsId集合的会员状态（in）
     *
     * @param contactsIdList ids
     * @param isMembership   true\false
     */
    public void updateMembershipStatusInIdList(List<String> contactsIdList, Boolean isMembership) {
        contactsMapper.updateMembershipStatusInIdList(contactsIdList, isMembership, getAppId());
    }

    /**
     * 更新contactsId集合的会员状态（not in）
     *
     * @param contactsIdList ids
     * @param isMembership   true\false
     */
    public void updateMembershipStatusNotInIdList(List<String> contactsIdList, Boolean isMembership) {
        contactsMapper.updateMembershipStatusNotInIdList(contactsIdList, isMembership, getAppId());
    }

    /**
     * 更新通讯录、筛选出会员名单 <br>
     * 判断MembershipRecord表，时间就是该年度，将符合条件的通讯录更新为会员
     */
    @Transactional
    public void updateMembershipStatus() {
        // 更新所有 会员和非会员
        String thisYear = new SimpleDateFormat("yyyy").format(new Date());
        List<MembershipRecord> recordList = membershipRecordService.selectList(JpaCriteria.builder().eq("openYear", thisYear));

        // Without any record this year every contact is set to non-member.
        if (recordList.size() == 0) {
            updateAllMembershipStatus(false);
        } else {
            List<String> contactsIdList = new ArrayList<>(recordList.size());
            for (MembershipRecord membershipRecord : recordList) {
                contactsIdList.add(membershipRecord.getContactsId());
            }
            // Ids in the list are set to true first, then every other contact of the app to false,
            // so the two calls together cover the whole roster.
            updateMembershipStatusInIdList(contactsIdList, true);
            updateMembershipStatusNotInIdList(contactsIdList, false);
        }
    }

    public Contacts selectByPhoneYearName(String phone, String year, String name) {
        return contactsMapper.selectByPhoneYearName(phone, year, name, getAppId());
    }

    /**
     * 通过通讯录信息查找联系人
     *
     * @param contactsVo Contacts
     * @return Contacts
     */
    public Contacts selectByContacts(Contacts contactsVo) {
        // Sets appId on the argument object itself before querying.
        contactsVo.setAppId(getAppId());
        return contactsMapper.selectByContacts(contactsVo);
    }

    public Contacts selectField(Contacts contactsVo) {
        // Like selectByContacts, this writes appId into the caller's object.
        contactsVo.setAppId(getAppId());
        return contactsMapper.selectField(contactsVo);
    }

    /**
     * 审核用户信息
     *
     * @param contacts Contacts
     */
    @Transactional
    public void auditContacts(Contacts contacts) {
        // Any status other than PASS is treated as a rejection; both outcomes mark the contact
        // bound and copy the status to the member table and its cache.
        Member member = memberService.selectById(contacts.getMemberId());
        // 审核通过
        if (IntegerUtil.equals(MemberStatusEnum.PASS.value(), contacts.getStatus())) {
            member.setStatus(MemberStatusEnum.PASS.value());
            contacts.setStatus(MemberStatusEnum.PASS.value());
            contacts.setIsBind(true);
        }
        // 审核不通过
        else {
            member.setStatus(MemberStatusEnum.NOT_PASS.value());
            contacts.setStatus(MemberStatusEnum.NOT_PASS.value());
            contacts.setIsBind(true);
        }
        super.updateSelective(contacts);
        // 同步到member表
        myMemberService.updateSelective(member);
        // 同步到member缓存
        myMemberService.setCacheMember(member);
    }

    /**
     * 导入标签到标签库
     *
     * @param list
     */
    @Transactional
    public void importPersonalityLabel(List<PersonalityLabelImportModel> list) {
        // Each row is tagged on the member found by phone; without a member, the contact with that
        // phone gets its tagName replaced, or a new contact is created.
        for (PersonalityLabelImportModel p : list) {
            //member_id
            Member member = memberService.selectByMobile(p.getPhone());
            //打标签
            if (member != null) {
                personalityLabelService.importExcel(member.getId(), p.getTagName().split("/"));
            } else {
                //如果手机号存在通讯录，那么叠加标签
                Contacts contacts = contactsService.selectByPhone(p.getPhone());
                if (contacts != null) {//存在
                    contacts.setTagName(p.getTagName());
                    contactsService.updateSelective(contacts);
                } else {//不存在,添加进去
                    contacts = new Contacts();
                    contacts.setPhone(p.getPhone());
                    contacts.setName(p.getName());
                    contacts.setTagName(p.getTagName());
                    contacts.setIsBind(false);
                    contacts.setIsPublic(true);
                    contacts.setIsMembership(false);
                    contacts.setIsFrozen(false);
                    // The class is resolved from a contact holding only phone, name and tags.
                    contacts.setClassId(classAndGradeService.selectByContacts(contacts).getId());
                    contacts.setNameInitial(contactsService.getNameInitial(contacts.getName()));
                    // create() runs initContacts again and sets appId, create time and isDeleted
                    // before the insert.
                    contactsService.create(contacts);
                    contactsService.insert(contacts);
                }
            }
        }
    }

    public void createMemberLevelJoin(Contacts contacts) {
        // Needs both an end time and a level name; the level is looked up by name within the
        // contact's appId among non-deleted levels, and an unknown name does nothing.
        if (null != contacts.getEndMemberLevelJoinTime() && StringUtil.isNotBlank(contacts.getMemberLevelName())) {
            // 判断会员名称和等级是否存在
            String memberId = contacts.getMemberId();
            MemberLevel memberLevel = memberLevelService.select(JpaCriteria.builder().eq("name", contacts.getMemberLevelName())
                    .eq("appId", contacts.getAppId()).eq("isDeleted", false));
            if (memberLevel == null) {
                return;
            }
            MemberLevelJoin memberLevelJoin = memberLevelJoinService.findByMemberStatusNew(memberId);
            // Only creates a link when the member has no NEW-status one; an existing link is left
            // unchanged, unlike setMemberLevelJoin, which updates it.
            if (memberLevelJoin == null) {
                memberLevelJoin = memberLevelJoinService.create(memberId, memberLevel.getId(), contacts.getEndMemberLevelJoinTime(), MemberLevelJoinStatusEnum.NEW.value());
                memberLevelJoinService.insert(memberLevelJoin);
            }
        }
    }

    //修改会员等级
    private void setMemberLevelJoin(String memberLevelId, String memberId, Date endTime) {
        // Upsert: creates a NEW-status link when none exists, otherwise moves the existing one to
        // the given level and end time. Nothing happens without both a level id and an end time.
        if (StringUtil.isNotBlank(memberLevelId) && null != endTime) {
            MemberLevelJoin memberLevelJoin = memberLevelJoinService.findByMemberStatusNew(memberId);
            if (memberLevelJoin == null) {
                memberLevelJoin = memberLevelJoinService.create(memberId, memberLevelId, endTime, MemberLevelJoinStatusEnum.NEW.value());
                memberLevelJoinService.insert(memberLevelJoin);
            } else {
                memberLevelJoin.setEndTime(endTime);
                memberLevelJoin.setMemberLevelId(memberLevelId);
                memberLevelJoinService.updateSelective(memberLevelJoin);
            }
        }
    }

    //设置会员等级
    public void setMemberLevelInfo(Contacts c) {
        // Fills the display fields from the member's level link; without a link both are cleared,
        // and with a link whose level is missing they keep their old values.
        if (StringUtil.isBlank(c.getMemberId())) {
            return;
        }
        MemberLevelJoin memberLevelJoin = memberLevelJoinService.selectByMemberId(c.getMemberId());
        if (memberLevelJoin == null) {
            c.setMemberLevelName(null);
            c.setEndMemberLevelJoinTime(null);
        } else {
            MemberLevel memberLevel = memberLevelService.selectById(memberLevelJoin.getMemberLevelId());
            if (memberLevel != null) {
                c.setMemberLevelName(memberLevel.getName());
                c.setEndMemberLevelJoinTime(memberLevelJoin.getEndTime());
            }
        }
    }

    //删除会员等级
    @Transactional
    public Integer deleteMemberLevel(String oldId, Boolean transferMember, String newId, String appId) {
        int row = 0;
        MemberLevel old = memberLevelService.selectById(oldId);
        MemberLevel now = memberLevelService.selectById(newId);
        // An unknown old level returns 0 before any contact is touched.
        if (old == null) {
            return row;
        }
        //迁移通讯录联系人到新等级
        if (transferMember) {
            contactsMapper.updateSelective(JpaCriteria.builder()
                    .set("memberLevelName", now.getName())
                    .eq("memberLevelName", old.getName())
                    .eq("appId", appId));
        } else {//清空通讯录联系人
            String memberLevelName = old.getName();
            contactsMapper.clearMemberLevelName(appId, memberLevelName);
        }
        // The contact rows are changed before the level itself is deleted; the returned count
        // comes only from that delete.
        row = memberLevelService.delete(oldId, transferMember, newId);
        return row;
    }

    // 获取orderBy sql 语句
    private String determineOrderBySql(String orderBy, String contactAlias, String memberAlias) {
        // With alias "c." the default gives "c.is_bind DESC, c.create_time DESC"; the member alias
        // is not used in any branch.
        if (StringUtil.equals(orderBy, "newContactFirst")) {
            // 最新创建联系人列表
            return contactAlias + "create_time DESC";
        } else if (StringUtil.equals(orderBy, "updatedContactFirst")) {
            // 最新修改联系人列表
            return contactAlias + "update_time DESC";
        } else {
            // 默认规则：已绑定在前，然后按照创建时间由新到旧排序
            return contactAlias + "is_bind DESC, " + contactAlias + "create_time DESC";
        }
    }
}
