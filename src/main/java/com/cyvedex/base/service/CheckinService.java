package com.cyvedex.base.service;

import com.cyvedex.base.domain.Checkin;
import com.cyvedex.base.persistence.CheckinMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import com.simple.mybatis.Page;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Check-ins to activities and courses.
 */
@Service
public class CheckinService extends BaseService<Checkin> {

    @Autowired
    private CheckinMapper mapper;

    @Override
    public CrudMapper<Checkin> getMapper() {
        return mapper;
    }

    /**
     * A page of the app's live check-ins, newest first, of the source named by the page's
     * sourceId if it has one.
     */
    public List<Checkin> getPage(Page page) {
        page.eq("sourceId");
        page.eq("appId", getAppId()).eq("isDeleted", false).orderBy("checkinTime desc");
        return selectPage(page);
    }
}
