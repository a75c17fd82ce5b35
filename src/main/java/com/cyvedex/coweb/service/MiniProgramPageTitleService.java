/*
 * Provides generic CRUD for mini program page title records by handing its mapper to BaseService;
 * it adds no queries or rules of its own.
 */
package com.cyvedex.coweb.service;

import com.cyvedex.coweb.domain.MiniProgramPageTitle;
import com.cyvedex.coweb.persistence.MiniProgramPageTitleMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MiniProgramPageTitleService extends BaseService<MiniProgramPageTitle> {
    @Autowired
    private MiniProgramPageTitleMapper miniProgramPageTitleMapper;

    @Override
    public CrudMapper<MiniProgramPageTitle> getMapper() {
        return miniProgramPageTitleMapper;
    }


}
