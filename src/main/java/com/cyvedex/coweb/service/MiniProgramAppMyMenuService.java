/*
 * Provides generic CRUD for per-app menu override rows by handing its mapper to BaseService.
 * MiniProgramMyMenuService reads these rows to lay an app's settings over the system menu.
 */
package com.cyvedex.coweb.service;

import com.cyvedex.coweb.domain.MiniProgramAppMyMenu;
import com.cyvedex.coweb.persistence.MiniProgramAppMyMenuMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MiniProgramAppMyMenuService extends BaseService<MiniProgramAppMyMenu> {
    @Autowired
    private MiniProgramAppMyMenuMapper miniProgramAppMyMenuMapper;

    @Override
    public CrudMapper<MiniProgramAppMyMenu> getMapper() {
        return miniProgramAppMyMenuMapper;
    }
}
