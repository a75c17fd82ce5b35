/*
 * Stores activity check-ins through CheckinMapper and records the sign's first check-in time on
 * the sign itself.
 */
package com.cyvedex.activity.service;

import com.cyvedex.base.domain.Checkin;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.persistence.CheckinMapper;
import com.cyvedex.base.service.SignService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Check-ins to activities.
 */
@Service
public class ActivityCheckinService extends BaseService<Checkin> {

    @Autowired
    private CheckinMapper mapper;
    @Autowired
    private SignService signService;

    @Override
    public CrudMapper<Checkin> getMapper() {
        return mapper;
    }

    /**
     * Stores the check-in, with the sign's answers (their dataId is the sign's id), and the sign's
     * first check-in time.
     */
    public Checkin checkin(Checkin checkin, Sign sign) {
        // A dataId the caller set is kept. Otherwise it points at the sign, whose answers the
        // check-in then shares.
        if (checkin.getDataId() == null) {
            checkin.setDataId(sign.getId());
        }
        insert(checkin);
        // The copy carries only the id and firstCheckinTime, so the update holds no other sign
        // field. Callers set firstCheckinTime first, as createAirboneCheckin does.
        Sign checkedIn = new Sign();
        checkedIn.setId(sign.getId());
        checkedIn.setFirstCheckinTime(sign.getFirstCheckinTime());
        signService.updateSelective(checkedIn);
        return checkin;
    }
}
