package com.cyvedex.base.service;

import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.domain.SignData;
import com.cyvedex.base.enums.SignStatusEnum;
import com.cyvedex.base.persistence.SignMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Shift;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Sign-ups to activities and courses.
 */
@Service
public class SignService extends BaseService<Sign> {

    @Autowired
    private SignMapper mapper;
    @Autowired
    private SignDataService signDataService;

    @Override
    public CrudMapper<Sign> getMapper() {
        return mapper;
    }

    /**
     * Signs the member up to the source of the app with the form's answers, once: free sign-ups
     * are SIGN at once, the others wait for the payment of the price (cents).
     */
    public Sign sign(String memberId, String sourceId, int sourceType, int price, List<SignData> answers, String appId) {
        Shift.throwsIfInvalid(selectCount(JpaCriteria.builder().eq("memberId", memberId).eq("sourceId", sourceId).eq("isDeleted", false)) > 0, "您已报名");
        Sign sign = new Sign();
        sign.setAppId(appId);
        sign.setMemberId(memberId);
        sign.setSourceId(sourceId);
        sign.setSourceType(sourceType);
        sign.setPrice(price);
        sign.setPayAmount(0);
        sign.setAmount(price);
        sign.setIsPay(price <= 0);
        sign.setStatus(price <= 0 ? SignStatusEnum.SIGN.getIndex() : SignStatusEnum.WAIT_PAY.getIndex());
        insert(sign);
        if (answers != null && !answers.isEmpty()) {
            for (SignData answer : answers) {
                answer.setId(null);
                answer.setAppId(appId);
                answer.setSignId(sign.getId());
                answer.setDataId(sign.getId());
            }
            signDataService.insertBatch(answers);
        }
        return sign;
    }

    /**
     * The answers by field name, as the sign-up hooks get them.
     */
    public Bootmap answers(List<SignData> answers) {
        Bootmap data = new Bootmap();
        if (answers != null) {
            answers.forEach(answer -> data.put(answer.getFieldName(), answer.getValue()));
        }
        return data;
    }
}
