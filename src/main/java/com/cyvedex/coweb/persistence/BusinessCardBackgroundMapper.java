/*
 * MyBatis mapper typed to BusinessCardBackground through CrudMapper. It adds one query driven by a
 * Page.
 */
package com.cyvedex.coweb.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.BusinessCardBackground;
import com.cyvedex.coweb.model.response.BusinessCardBackgroundResponse;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

@MyBatisJpaMapper
public interface BusinessCardBackgroundMapper extends CrudMapper<BusinessCardBackground> {
    /**
     * Returns BusinessCardBackgroundResponse objects rather than the domain type, and takes the
     * Page as its only parameter.
     */
    List<BusinessCardBackgroundResponse> selectPageForAdmin(Page page);
}
