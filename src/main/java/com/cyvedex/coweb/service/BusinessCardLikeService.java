/*
 * Ties the business card like entity to its mapper so the inherited CrudService operations can be
 * used; no extra queries are defined here.
 */
package com.cyvedex.coweb.service;

import com.cyvedex.coweb.domain.BusinessCardLike;
import com.cyvedex.coweb.persistence.BusinessCardLikeMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BusinessCardLikeService extends CrudService<BusinessCardLike> {
    @Autowired
    private BusinessCardLikeMapper mapper;

    public CrudMapper<BusinessCardLike> getMapper() {
        return mapper;
    }
}
