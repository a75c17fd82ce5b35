/*
 * Manages donation records for the current app: turning a donation order into a record, finding a
 * record by its order, and paging records for admin and member views. Both page queries scope the
 * caller's Page to the current app and to non-deleted rows before handing it to the mapper.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.advice.DateTimeUtil;
import com.cyvedex.coweb.domain.DonateOrder;
import com.cyvedex.coweb.domain.DonateRecord;
import com.cyvedex.coweb.persistence.DonateRecordMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DonateRecordService extends BaseService<DonateRecord> {

    @Autowired
    private DonateRecordMapper donateRecordMapper;

    @Override
    public CrudMapper<DonateRecord> getMapper() {
        return donateRecordMapper;
    }

    /**
     * Copies the order's donor, amount and flag fields into a new, unsaved record. The order must
     * already carry its id, since that id becomes the record's orderId.
     */
    public DonateRecord createByDonateOrder(DonateOrder donateOrder) {
        DonateRecord record = new DonateRecord();
        record.setOrderId(donateOrder.getId());
        record.setSourceId(donateOrder.getSourceId());
        record.setMemberId(donateOrder.getMemberId());
        record.setDonator(donateOrder.getDonator());
        record.setAmount(donateOrder.getAmount());
        record.setPhone(donateOrder.getPhone());
        record.setMailbox(donateOrder.getMailbox());
        record.setHeadImage(donateOrder.getHeadImage());
        record.setContent(donateOrder.getContent());
        record.setEnrollmentYear(donateOrder.getEnrollmentYear());
        record.setProfession(donateOrder.getProfession());
        record.setIsContacts(donateOrder.getIsContacts());
        record.setIsAnonymity(donateOrder.getIsAnonymity());
        record.setIsNeedReceipt(donateOrder.getIsNeedReceipt());
        return record;
    }

    /**
     * Goes through the generic single-result select, matching on orderId.
     */
    public DonateRecord selectByOrderId(String orderId){
		return super.select(JpaCriteria.builder().eq("orderId" , orderId));
	}

    public List<DonateRecord> selectRecordPageByAdmin(Page page){
        // Writes into the caller's Page, so the same Page object still carries appId and isDeleted
        // after the call.
        page.put("appId", this.getAppId());
        page.put("isDeleted", false);
        return donateRecordMapper.selectRecordPageByAdmin(page);
    }

    public List<DonateRecord> selectRecordPage(Page page){
        page.put("appId", this.getAppId());
        page.put("isDeleted", false);
        List<DonateRecord> list = donateRecordMapper.selectRecordPage(page);
        // Unlike the admin query, each row here also gets a formatted createTimeStr for display. A
        // null or empty list is returned unchanged.
        if (list != null && list.size() > 0) {
            for (DonateRecord donateRecord : list) {
                donateRecord.setCreateTimeStr(DateTimeUtil.convertFormat(donateRecord.getCreateTime()));
            }
        }
        return list;
    }
}
