/*
 * Lists information posts for the current app page by page, checks a new post's content before it
 * is stored, and marks list rows as audited. Each list method puts appId and an isDeleted filter
 * on the Page before querying MyInformationMapper. Non-empty results are handed to
 * InformationService.convertFormat. checkStatusAndContent sets the post's audit fields and returns
 * a template type that callers use for the publish notice.
 */
package com.cyvedex.coweb.service;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sdk.green.AliyunGreenSDK;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.bbs.domain.Information;
import com.cyvedex.bbs.enums.InformationAuditStatusEnum;
import com.cyvedex.bbs.service.BBSPraiseService;
import com.cyvedex.bbs.service.InformationService;
import com.cyvedex.bbs.service.SensitiveWordService;
import com.cyvedex.coweb.enums.MiniprogarmTempleTypeEnum;
import com.cyvedex.coweb.persistence.MyInformationMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MyInformationService extends BaseService<Information>{

    private static final Logger log= LoggerFactory.getLogger(MyInformationService.class);

    @Autowired
    private BBSPraiseService bbsPraiseService;

    @Autowired
    private InformationService informationService;

    @Autowired
    private ConfigService configService;

    @Autowired
    private SensitiveWordService sensitiveWordService;

    @Autowired
    private MyInformationMapper myInformationMapper;

    @Override
    public CrudMapper<Information> getMapper() {
        return this.myInformationMapper;
    }

    /**
     * Rows with a blank username take their appellation instead, changing the mapper's rows in
     * place before formatting. Always returns a non-null list: an empty LinkedList when the query
     * returns null or nothing. This method filters isDeleted with 0, while the other list methods
     * use false.
     */
    public List<Bootmap> selectInformationPage(Page page, String memberId) {
        page.put("appId", getAppId());
        page.put("isDeleted", 0);
        List<Bootmap> list = this.myInformationMapper.selectInformationPage(page);

        List<Bootmap> linkedList = new LinkedList<>();

        if((list != null) && (list.size() > 0))
        {
            for (Bootmap bootmap : list) {
                String username = bootmap.getString("username");
                if(StringUtil.isBlank(username)){
                    username = bootmap.getString("appellation");
                    bootmap.put("username",username);
                }
            }


            linkedList = new LinkedList<>(list);

            linkedList = this.informationService.convertFormat(linkedList);
        }
        return linkedList;
    }

    /**
     * Same query as selectInformationPage but without the username fallback. A null from the
     * mapper is returned as null.
     */
    public List<Bootmap> searchInformationPage(Page page, String memberId) {
        page.put("appId", getAppId());
        page.put("isDeleted", 0);
        List<Bootmap> list = this.myInformationMapper.selectInformationPage(page);
        if ((list != null) && (list.size() > 0)) {
            list = this.informationService.convertFormat(list);
        }
        return list;
    }

    /**
     * Praise flags for memberId are added before formatting, so convertFormat sees rows that
     * already carry them.
     */
    public List<Bootmap> selectJoinedPage(Page page, String memberId) {
        page.put("appId", getAppId());
        page.put("isDeleted", false);
        List<Bootmap> list = this.myInformationMapper.selectJoinedPage(page);
        if ((list != null) && (list.size() > 0))
        {
            list = this.bbsPraiseService.addIsPraiseToList(list, memberId);

            list = this.informationService.convertFormat(list);
        }
        return list;
    }

    /**
     * Automatic review runs when the audit_switch entry is missing, deleted, or holds any value
     * other than "open". The content is first scanned by the Aliyun Green SDK, then checked for
     * sensitive words. Any sensitive word leaves the post waiting with PUBLISH_FAILED; none
     * approves it with PUBLISH_SUCCESS. When the switch is "open", no scan runs: the post waits
     * with PUBLISH_SUCCESS_WAIT. Only the passed object is modified, so the caller must store it
     * afterwards.
     */
    public Integer checkStatusAndContent(Information information) {
        Config config = this.configService.selectByKey("audit_switch", information.getAppId());
        log.error("资讯审核->{}", config == null ? null : config.getId());
        Integer templeType;
        if ((config == null) || ((config.getIsDeleted()) || (!StringUtil.equals("open", config.getValue()))))
        {
            JSONObject jsonObject = AliyunGreenSDK.sendScanTask(information.getContent());
            String suggestion = (String) jsonObject.get("suggestion");
            if (StringUtil.equals(suggestion, "block")) {
                String tip = jsonObject.get("tip").toString();
                // A "block" result throws with the scan tip as the message, unless the tip
                // contains 广告. In that case review continues to the sensitive-word check.
                Shift.throwsIfInvalid(!tip.contains("广告"), tip);
            }
            Set<String> sensitiveWordSet = this.sensitiveWordService.getSensitiveWord(information.getContent());
            if (sensitiveWordSet.size() > 0) {
                information.setIsAutoAudit(false);
                information.setAuditStatus(InformationAuditStatusEnum.WAIT.value());
                // The reason appends the set's string form, e.g. a set of two words gives
                // "包含敏感词:[a, b]".
                information.setUnAutoAuditedReason("包含敏感词:" + sensitiveWordSet);
                templeType=MiniprogarmTempleTypeEnum.PUBLISH_FAILED.value();
            }
            else {
                information.setIsAutoAudit(true);
                information.setAuditStatus(InformationAuditStatusEnum.AUDIT.value());
                templeType=MiniprogarmTempleTypeEnum.PUBLISH_SUCCESS.value();
            }
        } else {
            information.setAuditStatus(InformationAuditStatusEnum.WAIT.value());
            information.setIsAutoAudit(true);
            templeType=MiniprogarmTempleTypeEnum.PUBLISH_SUCCESS_WAIT.value();
        }
        return templeType;
    }

    /**
     * isAudit becomes true only when auditStatus equals AUDIT and isReportAudit is true; every
     * other row gets false. The rows are changed in place and the same list is returned.
     */
    public List<Bootmap> addIsAuditToList(List<Bootmap> list){
        for(Bootmap bootmap : list){
            Integer auditStatus = bootmap.getInteger("auditStatus");
            Boolean isReportAudit = bootmap.getBoolean("isReportAudit");
            if(IntegerUtil.equals(auditStatus,InformationAuditStatusEnum.AUDIT.value()) && isReportAudit){
                // 代表真正审核通过
                bootmap.put("isAudit",true);
            }else{
                bootmap.put("isAudit",false);
            }
        }

        return list;
    }

    public Bootmap getSourceData(String sourceId) {
        return this.myInformationMapper.getSourceData(sourceId);
    }

    /**
     * Overload with no member: same query with isDeleted false, no username fallback, and a null
     * result is returned as is.
     */
    public List<Bootmap> selectInformationPage(Page page) {
        page.put("appId", getAppId());
        page.put("isDeleted", false);
        List<Bootmap> list = this.myInformationMapper.selectInformationPage(page);
        if ((list != null) && (list.size() > 0))
        {
            list = this.informationService.convertFormat(list);
        }

        return list;
    }
}
