/*
 * Gives the shared BaseService operations for check-in settings by handing them this class's
 * CheckinSettingMapper; it adds no queries of its own.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.CheckinSetting;
import com.cyvedex.base.persistence.CheckinSettingMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * When check-in to a source is open.
 */
@Service
public class CheckinSettingService extends BaseService<CheckinSetting> {

    @Autowired
    private CheckinSettingMapper mapper;

    @Override
    public CrudMapper<CheckinSetting> getMapper() {
        return mapper;
    }
}
