/*
 * Reads and builds membership-opening records, one per contact and year. selectByStudentId
 * resolves the contact through ContactsService and lists its non-deleted records, newest year
 * first. getRecordByStudentId turns that list into all opened years plus which of the current and
 * next year are still unopened. createByOrder copies an order's member, contact, year and amount
 * into a new record, which MembershipOrderService then inserts.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.domain.MembershipOrder;
import com.cyvedex.coweb.domain.MembershipRecord;
import com.cyvedex.coweb.persistence.MembershipRecordMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 会籍开通记录的接口
 */
@Service
public class MembershipRecordService extends BaseService<MembershipRecord> {
    @Autowired
    private ContactsService contactsService;
    @Autowired
    private MembershipRecordMapper membershipDuesRecordMapper;

    @Override
    public CrudMapper<MembershipRecord> getMapper() {
        return membershipDuesRecordMapper;
    }

    /**
     * 根据学号查询会费开通情况
     */
    public List<MembershipRecord> selectByStudentId(String studentId) {
        // 验证联系人系统内状态
        Contacts contacts = contactsService.selectByStudentId(studentId);
        // Fails for an unknown or soft-deleted student id. getRecordByStudentId therefore fails
        // the same way instead of returning empty lists.
        Shift.throwsIfInvalid(contacts == null || contacts.getIsDeleted(), "该学号校友不存在或已删除");
        // Newest year first; soft-deleted records are excluded, as in selectByContactsIdAndOpenYear.
        return super.selectList(JpaCriteria.builder().eq("contactsId",
                contacts.getId()).eq("isDeleted", false).orderBy("open_year DESC"));
    }

    /**
     * 根据联系人id和开通年份查询会籍开通情况
     */
    public MembershipRecord selectByContactsIdAndOpenYear(String contactsId, String openYear) {
        // Soft-deleted records are ignored, so a year whose record was deleted counts as not
        // opened.
        return super.select(JpaCriteria.builder().eq("contactsId", contactsId)
                .eq("openYear", openYear).eq("isDeleted", false));
    }

    /**
     * 根据订单信息创建会费开通记录
     */
    public MembershipRecord createByOrder(MembershipOrder membershipOrder) {
        // Only four fields are copied; no id is set, and the record is not saved here.
        MembershipRecord membershipRecord = new MembershipRecord();
        membershipRecord.setMemberId(membershipOrder.getMemberId());
        membershipRecord.setContactsId(membershipOrder.getContactsId());
        membershipRecord.setOpenYear(membershipOrder.getOpenYear());
        membershipRecord.setAmount(membershipOrder.getAmount());
        return membershipRecord;
    }

    /**
     * 根据联系人的学号查询当前年份和下一年份的开通情况
     */
    public Map<String, List<String>> getRecordByStudentId(String studentId) {
        List<MembershipRecord> records = selectByStudentId(studentId);
        List<String> openList = new ArrayList<String>();
        List<String> notOpenList = new ArrayList<String>();
        Map<String, List<String>> returnMap = new HashMap<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        Date date = new Date();
        String thisYear = simpleDateFormat.format(date);
        String nextYear = simpleDateFormat.format(DateUtil.addYearsToDate(date, 1));
        // notOpenList starts with both years and loses each one that a record matches. With
        // current year Y, records for Y+1 and Y-1 give openList [Y+1, Y-1] and notOpenList [Y].
        notOpenList.add(thisYear);
        notOpenList.add(nextYear);
        if (records != null && records.size() > 0) {
            for (MembershipRecord membershipRecord : records) {
                openList.add(membershipRecord.getOpenYear());
                if (StringUtil.equals(nextYear, membershipRecord.getOpenYear())) {
                    notOpenList.remove(nextYear);
                }
                if (StringUtil.equals(thisYear, membershipRecord.getOpenYear())) {
                    notOpenList.remove(thisYear);
                }
            }
        }
        // Callers read the result by the keys "openList" and "notOpenList". Both lists are present
        // even when there are no records, and notOpenList then holds both years.
        returnMap.put("openList", openList);
        returnMap.put("notOpenList", notOpenList);
        return returnMap;
    }
}
