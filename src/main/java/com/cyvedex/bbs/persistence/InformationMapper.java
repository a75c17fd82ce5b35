package com.cyvedex.bbs.persistence;

import com.cyvedex.bbs.domain.Information;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface InformationMapper extends CrudMapper<Information> {

    /**
     * The live post with its author's name and head image and its counters, or null.
     */
    Bootmap selectMapById(@Param("id") String id);

    /**
     * The admin lists: the live posts of page.appId, filtered by the page's keys.
     */
    List<Bootmap> selectAdminPage(Page page);
}
