/*
 * Lists an app's card style templates, optionally limited to given visibility values, highest
 * sortNumber first. When nothing is found and the app has no templates at all, init seeds four
 * public defaults in one batch insert and returns their in-memory list.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.coweb.domain.BusinessCardStyleTemplate;
import com.cyvedex.coweb.persistence.BusinessCardStyleTemplateMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BusinessCardStyleTemplateService extends CrudService<BusinessCardStyleTemplate> {
    @Autowired
    private BusinessCardStyleTemplateMapper mapper;

    public CrudMapper<BusinessCardStyleTemplate> getMapper() {
        return mapper;
    }

    public List<BusinessCardStyleTemplate> selectListByAppId(String appId) {
        // A null array means the overload below adds no visibility filter.
        String[] visibility = null;
        return selectListByAppId(appId, visibility);
    }

    public List<BusinessCardStyleTemplate> selectListByAppId(String appId, String[] visibility) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("appId", appId);

        // An empty array is still passed to in; only null skips the filter.
        if (visibility != null) {
            criteria.in("visibility", visibility);
        }

        criteria.orderBy("sortNumber DESC");

        List<BusinessCardStyleTemplate> list = mapper.selectList(criteria);

        // Only an app without any template is given the defaults.
        if (Checker.listIsEmpty(list) && mapper.selectCount(JpaCriteria.builder().eq("appId", appId)) == 0) {
            // 初始化数据
            list = init(appId);
        }

        // After seeding, the returned list is the four defaults, whatever visibility filter was
        // requested.
        return list;
    }

    private List<BusinessCardStyleTemplate> init(String appId) {
        // Codes a to d get sortNumber 100, 90, 80 and 70, so the sortNumber DESC order used on
        // later reads matches this list's order.
        List<BusinessCardStyleTemplate> list = new ArrayList<>(4);

        BusinessCardStyleTemplate templateA = new BusinessCardStyleTemplate();
        BaseDomainUtil.initBaseDomain(templateA, appId);
        templateA.setCode("a");
        templateA.setName("默认样式a");
        templateA.setSortNumber(100);
        templateA.setVisibility("public");

        list.add(templateA);

        BusinessCardStyleTemplate templateB = new BusinessCardStyleTemplate();
        BaseDomainUtil.initBaseDomain(templateB, appId);
        templateB.setCode("b");
        templateB.setName("默认样式b");
        templateB.setSortNumber(90);
        templateB.setVisibility("public");

        list.add(templateB);

        BusinessCardStyleTemplate templateC = new BusinessCardStyleTemplate();
        BaseDomainUtil.initBaseDomain(templateC, appId);
        templateC.setCode("c");
        templateC.setName("默认样式c");
        templateC.setSortNumber(80);
        templateC.setVisibility("public");

        list.add(templateC);

        BusinessCardStyleTemplate templateD = new BusinessCardStyleTemplate();
        BaseDomainUtil.initBaseDomain(templateD, appId);
        templateD.setCode("d");
        templateD.setName("默认样式d");
        templateD.setSortNumber(70);
        templateD.setVisibility("public");

        list.add(templateD);

        // The objects returned are the ones built here in a single batch insert, not ones read
        // back from the database.
        mapper.insertBatch(list);

        return list;
    }
}
