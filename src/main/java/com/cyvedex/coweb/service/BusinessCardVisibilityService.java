/*
 * Loads per-card visibility settings; selectByIdAndMemberId returns a row only when both the id
 * and the owning member match.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.coweb.domain.BusinessCardVisibility;
import com.cyvedex.coweb.persistence.BusinessCardVisibilityMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BusinessCardVisibilityService extends CrudService<BusinessCardVisibility> {
    @Autowired
    private BusinessCardVisibilityMapper mapper;

    public CrudMapper<BusinessCardVisibility> getMapper() {
        return mapper;
    }

    /**
     * The id is the business card's own id, since BusinessCardService creates each visibility row
     * with the card's id.
     */
    public BusinessCardVisibility selectByIdAndMemberId(String id, String memberId) {
        JpaCriteria criteria = JpaCriteria.builder()
            .eq("id", id)
            .eq("memberId", memberId);

        return mapper.select(criteria);
    }

}
