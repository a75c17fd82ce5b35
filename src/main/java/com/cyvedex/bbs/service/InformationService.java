package com.cyvedex.bbs.service;

import com.cyvedex.base.advice.DateTimeUtil;
import com.cyvedex.base.service.SourceDataService;
import com.cyvedex.bbs.domain.Information;
import com.cyvedex.bbs.enums.InformationTypeEnum;
import com.cyvedex.bbs.persistence.InformationMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Shift;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The posts of the forum.
 */
@Service
public class InformationService extends BaseService<Information> {

    /**
     * The source type of a post among the counters, comments, praises and shares.
     */
    public static final int SOURCE_TYPE = 2;

    @Autowired
    private InformationMapper mapper;
    @Autowired
    private SourceDataService sourceDataService;

    @Override
    public CrudMapper<Information> getMapper() {
        return mapper;
    }

    /**
     * Saves a new post with its counters. The flags that readers unbox start as: visible to
     * reports (isReportAudit), not accepted, not deleted, and a plain post unless a type is set;
     * the audit fields are kept as given.
     */
    public int insertInformation(Information information) {
        if (information.getIsReportAudit() == null) {
            information.setIsReportAudit(true);
        }
        if (information.getIsAccepted() == null) {
            information.setIsAccepted(false);
        }
        if (information.getType() == null) {
            information.setType(InformationTypeEnum.TEXT.value());
        }
        int rows = insert(information);
        String title = StringUtils.defaultIfBlank(information.getTitle(), "论坛标题");
        sourceDataService.insert(sourceDataService.create(information.getId(), SOURCE_TYPE, title, information.getAppId()));
        return rows;
    }

    /**
     * The live post as a map, with its author (username, appellation, headImage) and counters;
     * throws when there is none.
     */
    public Bootmap getInformationMap(String id) {
        Bootmap map = mapper.selectMapById(id);
        Shift.throwsIfNull(map, "该资讯不存在或已删除");
        return map;
    }

    /**
     * A page of the admin lists; a null filter is no filter.
     */
    public List<Bootmap> selectAdminPage(Page page) {
        page.put("appId", getAppId());
        return mapper.selectAdminPage(page);
    }

    /**
     * Adds createTimeStr ("刚刚", "3分钟前" ... ) to the rows.
     */
    public List<Bootmap> convertFormat(List<Bootmap> list) {
        for (Bootmap row : list) {
            row.put("createTimeStr", DateTimeUtil.convertFormat(row.getDate("createTime")));
        }
        return list;
    }
}
