/*
 * A mapper whose pageForSale returns one page of product rows as column-keyed maps.
 */
package com.cyvedex.mall.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;

import java.util.List;
import java.util.Map;

@MyBatisJpaMapper
public interface ProductMapper {

    List<Map<String, Object>> pageForSale(Page page);
}
