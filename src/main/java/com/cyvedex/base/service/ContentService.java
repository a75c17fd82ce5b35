package com.cyvedex.base.service;

import com.cyvedex.base.domain.Content;
import com.cyvedex.base.persistence.ContentMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Rich texts; insert keeps an id the caller has already set.
 */
@Service
public class ContentService extends BaseService<Content> {

    @Autowired
    private ContentMapper mapper;

    @Override
    public CrudMapper<Content> getMapper() {
        return mapper;
    }

    /**
     * A new text of the app, not yet saved; its id is set on insert.
     */
    public Content create(String content, String appId) {
        Content row = new Content();
        row.setContent(content);
        row.setAppId(appId);
        return row;
    }
}
