/*
 * Lists the system-wide search services, those with appId "0" that are not deleted. It marks as
 * checked each one the given app has selected, that is, each service with a MiniProgramSearchApp
 * row whose miniProgramSearchId equals its id.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.coweb.domain.MiniProgramSearch;
import com.cyvedex.coweb.domain.MiniProgramSearchApp;
import com.cyvedex.coweb.persistence.MiniProgramSearchMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MiniProgramSearchService extends BaseService<MiniProgramSearch> {

    @Autowired
    private MiniProgramSearchMapper miniProgramSearchMapper;

    @Autowired
    private MiniProgramSearchAppService miniProgramSearchAppService;


    @Override
    public CrudMapper<MiniProgramSearch> getMapper() {
        return miniProgramSearchMapper;
    }


    // 根据appid查询可以选择的搜索服务

    public List<MiniProgramSearch> getByApp(String appId) {
        List<MiniProgramSearch> miniProgramSearches = selectList(JpaCriteria.builder().eq("appId", "0").eq("isDeleted", false));
        List<MiniProgramSearchApp> miniProgramSearchApps = miniProgramSearchAppService
                .selectList(JpaCriteria.builder().eq("appId", appId));
        // Scans both lists in nested loops. checked is only ever set to true here, so services
        // without a matching row keep the checked value they were loaded with.
        for (MiniProgramSearch miniProgramSearch : miniProgramSearches) {
            for (MiniProgramSearchApp miniProgramSearchApp : miniProgramSearchApps) {
                if (StringUtil.equals(miniProgramSearch.getId(), miniProgramSearchApp.getMiniProgramSearchId())) {
                    miniProgramSearch.setChecked(true);
                }
            }
        }
        return miniProgramSearches;

    }
}
