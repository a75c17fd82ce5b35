/*
 * Keeps an activity's sign-up counts in its ActivitySignSetting row. The counts are recomputed
 * from the activity's undeleted signs by status rather than changed by one. They are written to
 * both the row and the caller's object, so a capacity check that follows reads current numbers.
 */
package com.cyvedex.activity.service;

import com.cyvedex.activity.domain.ActivitySignSetting;
import com.cyvedex.activity.persistence.ActivitySignSettingMapper;
import com.cyvedex.base.enums.SignStatusEnum;
import com.cyvedex.base.service.SignService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The sign-up rules and counts of activities.
 */
@Service
public class ActivitySignSettingService extends BaseService<ActivitySignSetting> {

    @Autowired
    private ActivitySignSettingMapper mapper;
    @Autowired
    private SignService signService;

    @Override
    public CrudMapper<ActivitySignSetting> getMapper() {
        return mapper;
    }

    /**
     * Recounts the activity's sign-ups: signNum the signed (paid or free) ones, preSignNum those
     * still to pay.
     */
    public void updateActivitySignNum(ActivitySignSetting activitySignSetting) {
        // A new object that carries only the id and the two counts, so the update holds no other
        // setting field.
        ActivitySignSetting counts = new ActivitySignSetting();
        counts.setId(activitySignSetting.getId());
        counts.setSignNum(countSigns(activitySignSetting.getActivityId(), SignStatusEnum.SIGN.getIndex()));
        counts.setPreSignNum(countSigns(activitySignSetting.getActivityId(), SignStatusEnum.WAIT_PAY.getIndex()));
        updateSelective(counts);
        // Copied back so the caller's setting matches the row without another read.
        activitySignSetting.setSignNum(counts.getSignNum());
        activitySignSetting.setPreSignNum(counts.getPreSignNum());
    }

    private int countSigns(String activityId, int status) {
        // Signs are matched by sourceId, the activity's id. For example, 3 SIGN, 2 WAIT_PAY and 1
        // deleted SIGN give signNum 3 and preSignNum 2.
        return signService.selectCount(JpaCriteria.builder().eq("sourceId", activityId).eq("status", status).eq("isDeleted", false));
    }
}
