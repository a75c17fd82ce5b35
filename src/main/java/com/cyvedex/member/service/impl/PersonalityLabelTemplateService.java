/*
 * A service for the label names an app offers, with a lookup by name and an insert that takes the
 * owning app explicitly.
 */
package com.cyvedex.member.service.impl;

import com.cyvedex.member.domain.PersonalityLabelTemplate;
import com.cyvedex.member.persistence.PersonalityLabelTemplateMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PersonalityLabelTemplateService extends BaseService<PersonalityLabelTemplate> {

    @Autowired
    private PersonalityLabelTemplateMapper mapper;

    @Override
    public CrudMapper<PersonalityLabelTemplate> getMapper() {
        return mapper;
    }

    public PersonalityLabelTemplate existSameName(String name, String appId) {
        // Returns the app's undeleted template whose name matches exactly, so a caller can refuse
        // a duplicate before inserting.
        return select(JpaCriteria.builder().eq("appId", appId).eq("name", name).eq("isDeleted", false));
    }

    public int insert(String name, int sortNumber, String appId) {
        PersonalityLabelTemplate template = new PersonalityLabelTemplate();
        template.setName(name);
        template.setSortNumber(sortNumber);
        // appId comes from the argument, so the caller chooses which app owns the new template.
        template.setAppId(appId);
        return insert(template);
    }
}
