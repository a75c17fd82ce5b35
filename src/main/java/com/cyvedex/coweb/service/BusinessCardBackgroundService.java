/*
 * Reads card backgrounds for two audiences. The admin list hands templateId and appId to a custom
 * mapper query. The WeChat list builds its filter and ordering on the page itself and uses the
 * inherited CrudService selectList to map the rows into the WeChat response type.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.BusinessCardBackground;
import com.cyvedex.coweb.model.response.BusinessCardBackgroundResponse;
import com.cyvedex.coweb.model.response.BusinessCardBackgroundWechatResponse;
import com.cyvedex.coweb.persistence.BusinessCardBackgroundMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BusinessCardBackgroundService extends CrudService<BusinessCardBackground> {
    @Autowired
    private BusinessCardBackgroundMapper mapper;

    public CrudMapper<BusinessCardBackground> getMapper() {
        return mapper;
    }

    public List<BusinessCardBackgroundResponse> selectPageForAdmin(String templateId, String appId, Page page) {
        page.put("templateId", templateId);
        page.put("appId", appId);
        return mapper.selectPageForAdmin(page);
    }

    public List<BusinessCardBackgroundWechatResponse> selectPageForWechat(String templateId, Page page) {
        // Only backgrounds of the given template are returned, highest sortNumber first; appId is
        // not part of this filter.
        page.eq("templateId", templateId);
        page.orderBy("sortNumber DESC");

        return selectList(page, BusinessCardBackgroundWechatResponse.class);
    }
}
