/*
 * Exposes the inherited BaseService operations for shares through the injected ShareMapper and
 * adds no queries of its own.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.Share;
import com.cyvedex.base.persistence.ShareMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Shares of sources.
 */
@Service
public class ShareService extends BaseService<Share> {

    @Autowired
    private ShareMapper mapper;

    @Override
    public CrudMapper<Share> getMapper() {
        return mapper;
    }
}
