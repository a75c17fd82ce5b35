/*
 * CRUD service for ActivityFee rows. selectByActivityId finds an activity's undeleted fee, which
 * ActivityProvider uses to price a sign-up.
 */
package com.cyvedex.activity.service;

import com.cyvedex.activity.domain.ActivityFee;
import com.cyvedex.activity.persistence.ActivityFeeMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The fees of activities.
 */
@Service
public class ActivityFeeService extends BaseService<ActivityFee> {

    @Autowired
    private ActivityFeeMapper mapper;

    @Override
    public CrudMapper<ActivityFee> getMapper() {
        return mapper;
    }

    /**
     * Deleted fee rows are skipped. Callers must handle a null result, which ActivityProvider
     * prices as 0.
     */
    public ActivityFee selectByActivityId(String activityId) {
        return select(JpaCriteria.builder().eq("activityId", activityId).eq("isDeleted", false));
    }
}
