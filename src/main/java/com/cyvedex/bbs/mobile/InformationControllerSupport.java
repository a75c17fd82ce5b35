package com.cyvedex.bbs.mobile;

import com.cyvedex.bbs.domain.Information;
import com.cyvedex.bbs.service.BBSPraiseService;
import com.cyvedex.bbs.service.InformationService;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.simple.mybatis.Bootmap;

import java.util.Date;

/**
 * The member's own posts: publishing, reading, editing and deleting. The subclass maps the paths
 * and supplies the services.
 */
public abstract class InformationControllerSupport extends SimpleController {

    protected abstract InformationService getInformationService();

    protected abstract BBSPraiseService getBBSPraiseService();

    /**
     * Saves the member's post; its audit fields are kept as the caller set them.
     */
    public Information publishInformation(Information information, String memberId, Date createTime) {
        information.setId(null);
        information.setMemberId(memberId);
        information.setCreateTime(createTime);
        getInformationService().insertInformation(information);
        return information;
    }

    /**
     * The live post with its author and counters; throws when there is none.
     */
    public Bootmap getInformation(String id) {
        return getInformationService().getInformationMap(id);
    }

    public RestResponse updateInformation(Information information, String message) {
        getInformationService().updateSelective(information);
        return RestResponse.success(information, message);
    }

    public RestResponse deleteInformation(String id) {
        getInformationService().updateDelete(id);
        return RestResponse.success("删除成功");
    }
}
