/*
 * Manages donation campaigns: creating them with their body text, paging and loading them, and
 * updating them while keeping their status in line with the end time. Campaign text lives in a
 * separate Content row linked by contentId, so insert and update both touch ContentService inside
 * one transaction. selectByIdCheckStatus is the gate DonateOrderService uses before accepting a
 * donation against a campaign.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.Page;
import com.cyvedex.base.advice.DateTimeUtil;
import com.cyvedex.base.domain.Content;
import com.cyvedex.base.service.ContentService;
import com.cyvedex.coweb.domain.Donate;
import com.cyvedex.coweb.enums.DonateStatusEnum;
import com.cyvedex.coweb.persistence.DonateMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.web.util.GuidGenerator;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DonateService extends BaseService<Donate> {

    @Autowired
    private ContentService contentService;
    @Autowired
    private DonateMapper donateMapper;

    @Override
    public CrudMapper<Donate> getMapper() {
        return donateMapper;
    }

    @Transactional
    public void insertDonate(Donate donate) {
        // Only fixed-amount campaigns need a positive amount; a null flag is treated as not fixed.
        if (donate.getIsConstant() != null && donate.getIsConstant()) {
            Checker.checkPositiveInteger(donate.getAmount(), "捐赠金额");
        }
        // The Content row is inserted first with a fresh id so the campaign can reference it. New
        // campaigns always start in the ING status.
        Content content = new Content();
        content.setId(GuidGenerator.generate());
        content.setContent(donate.getContent());
        contentService.insert(content);
        donate.setStatus(DonateStatusEnum.ING.getIndex());
        donate.setContentId(content.getId());
        super.insert(donate);
    }
    
    public List<Donate> selectDonatePage(Page page) {
        // Only the isDeleted filter is added here; any other filter comes from the caller's Page.
        // Each returned row gets a formatted createTimeStr, and the join variant below works the
        // same way.
        page.put("isDeleted", false);
        List<Donate> list = donateMapper.selectDonatePage(page);
        if (list != null && list.size() > 0) {
            for (Donate donate : list) {
                donate.setCreateTimeStr(DateTimeUtil.convertFormat(donate.getCreateTime()));
            }
        }
        return list;
    }

    public List<Donate> selectDonateJoinPage(Page page) {
        page.put("isDeleted", false);
        List<Donate> list = donateMapper.selectDonateJoinPage(page);
        if (list != null && list.size() > 0) {
            for (Donate donate : list) {
                donate.setCreateTimeStr(DateTimeUtil.convertFormat(donate.getCreateTime()));
            }
        }
        return list;
    }

    public Donate selectDonateById(String id) {
        return donateMapper.selectDonateById(id, this.getAppId(), false);
    }

    public Donate selectByIdCheckStatus(String id) {
        Donate donate = super.selectById(id);
        // Existence is checked before status so getStatus is never called on null. Any status
        // other than STOP or END passes.
        Shift.throwsIfInvalid(donate == null || donate.getIsDeleted(), "该捐赠活动不存在或已删除");
        Integer status = donate.getStatus();
        Shift.throwsIfInvalid(IntegerUtil.equals(status, DonateStatusEnum.STOP.getIndex()), "该捐赠活动已暂停");
        Shift.throwsIfInvalid(IntegerUtil.equals(status, DonateStatusEnum.END.getIndex()), "该捐赠活动已结束");
        return donate;
    }

    @Transactional
    public void updateDonate(Donate donate) {
        Donate vo = super.selectById(donate.getId());
        Shift.throwsIfInvalid(vo == null || vo.getIsDeleted(), "该记录不存在或已删除");
        // The body text is updated through the stored campaign's contentId, not through a
        // contentId on the incoming object.
        Content content = contentService.selectById(vo.getContentId());
        content.setContent(donate.getContent());
        contentService.updateSelective(content);
        // Status is derived from endTime, which must be set. A past end time forces END. Otherwise
        // a submitted STOP is kept and anything else, including END, becomes ING. For example,
        // resubmitting an ended campaign with a future end time returns it to ING.
        if (new Date().after(donate.getEndTime())) {
            donate.setStatus(DonateStatusEnum.END.getIndex());
        } else {
            if (!IntegerUtil.equals(donate.getStatus(), DonateStatusEnum.STOP.getIndex())) {
                donate.setStatus(DonateStatusEnum.ING.getIndex());
            }
        }
        donate.setUpdateTime(new Date());
        super.updateSelective(donate);
    }

    public void updateDonateStatus() {
        donateMapper.updateDonateStatus(new Date(), DonateStatusEnum.END.getIndex(), false);
    }

}
