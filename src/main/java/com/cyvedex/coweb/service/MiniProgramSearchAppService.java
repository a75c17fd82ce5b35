/*
 * Keeps an app's chosen search services. saveOrUpdateByAdmin fills in a default type, then inserts
 * or updates depending on whether the id is blank, and returns the row count from BaseService. get
 * reads an app's rows through a custom mapper query.
 */
package com.cyvedex.coweb.service;

import com.cyvedex.coweb.domain.MiniProgramSearchApp;
import com.cyvedex.coweb.enums.MiniProgramSearchAppTypeEnum;
import com.cyvedex.coweb.persistence.MiniProgramSearchAppMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MiniProgramSearchAppService extends BaseService<MiniProgramSearchApp> {
    @Autowired
    private MiniProgramSearchAppMapper miniProgramModuleAppMapper;

    @Override
    public CrudMapper<MiniProgramSearchApp> getMapper() {
        return miniProgramModuleAppMapper;
    }

    @Transactional
    public Integer saveOrUpdateByAdmin(MiniProgramSearchApp miniProgramSearchApp) {
        // A blank type becomes CATEGORY before either write, so new and updated rows both carry a
        // type.
        if (StringUtil.isBlank(miniProgramSearchApp.getType())) {
            miniProgramSearchApp.setType(MiniProgramSearchAppTypeEnum.CATEGORY.value());
        }
        int row = 0;
        // A blank id means a new row is inserted; any other id is treated as an existing row and
        // updated.
        if (StringUtil.isBlank(miniProgramSearchApp.getId())) {
            row = insert(miniProgramSearchApp);
        }
        else {
            row = update(miniProgramSearchApp);
        }
        return row;
    }


    public List<MiniProgramSearchApp> get(String appId) {
        // A blank appId falls back to the current app from getAppId.
        if (StringUtil.isBlank(appId)) {
            appId = getAppId();
        }
        return miniProgramModuleAppMapper.get(appId);
    }

}
