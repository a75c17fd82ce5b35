package com.cyvedex.activity.service;

import com.cyvedex.activity.domain.Activity;
import com.cyvedex.activity.domain.ActivitySignSetting;
import com.cyvedex.activity.persistence.ActivityMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Activities.
 */
@Service
public class ActivityService extends BaseService<Activity> {

    /** The states of an activity by its times: open for sign-up before it starts, under way, ended. */
    public static final int STATUS_NOT_STARTED = 1;
    public static final int STATUS_STARTED = 2;
    public static final int STATUS_ENDED = 3;

    @Autowired
    private ActivityMapper mapper;

    @Override
    public CrudMapper<Activity> getMapper() {
        return mapper;
    }

    /**
     * Sets the activity's status from its start and end time as of now.
     */
    public void changeActivityStatus(Activity activity, ActivitySignSetting activitySignSetting) {
        Date now = new Date();
        if (now.before(activity.getStartTime())) {
            activity.setStatus(STATUS_NOT_STARTED);
        } else if (now.before(activity.getEndTime())) {
            activity.setStatus(STATUS_STARTED);
        } else {
            activity.setStatus(STATUS_ENDED);
        }
    }
}
