package com.cyvedex.mall.service;

import com.cyvedex.mall.persistence.ProductMapper;
import com.simple.mybatis.Page;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The products of the mall.
 */
@Service
public class ProductService {

    @Autowired
    private ProductMapper productMapper;

    /**
     * A page of the app's products on sale (page appId) whose name holds the page's name.
     */
    public List<Map<String, Object>> pageForSale(Page page) {
        return productMapper.pageForSale(page);
    }
}
