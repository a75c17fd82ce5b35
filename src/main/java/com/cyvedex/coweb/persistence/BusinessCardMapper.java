/*
 * MyBatis mapper for BusinessCard. It adds two list queries that each take only a Page and return
 * response types, and three statements that each take one card id bound by @Param as "id".
 */
package com.cyvedex.coweb.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.BusinessCard;
import com.cyvedex.coweb.model.response.BusinessCardCollectionListResponse;
import com.cyvedex.coweb.model.response.BusinessCardListResponse;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface BusinessCardMapper extends CrudMapper<BusinessCard> {

    /**
     * Returns BusinessCardListResponse rows, not BusinessCard objects.
     */
    List<BusinessCardListResponse> selectWechatPage(Page page);

    List<BusinessCardCollectionListResponse> selectCollectPage(Page page);

    /**
     * Yields the int result of the mapped statement. Its counterpart minusCollectQuantity takes
     * the same single "id" parameter.
     */
    int addCollectQuantity(@Param("id") String id);

    int minusCollectQuantity(@Param("id") String id);

    int addViewQuantity(@Param("id") String id);

}
