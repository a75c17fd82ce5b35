/*
 * Reads app settings by key. These are the trade list stored as one underscore-separated value,
 * the class list, two numeric verification settings checked against VerifyTypeEnum, and a
 * customer-service entry that is created on first read. getTradeSet reads through the injected
 * configService, while the other methods use the inherited getByKey. saveOrUpdate picks insert or
 * update from the id.
 */
package com.cyvedex.coweb.service;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.coweb.domain.ClassAndGrade;
import com.cyvedex.coweb.enums.VerifyTypeEnum;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MyConfigService extends ConfigService{
    
    @Autowired
    private ConfigService configService;

    @Autowired
    private ClassAndGradeService classAndGradeService;


    /**
     * Example: the value "a_b_a" gives {"a", "b"}. Duplicates collapse and order is lost. Returns
     * null, not an empty set, when the key is missing or its value is blank.
     */
    public Set<String> getTradeSet(){
        Config config = configService.getByKey("trade");
        if(config != null && StringUtil.isNotBlank(config.getValue())){
            String[] tradeConfig = config.getValue().split("_");
            List<String> tradeList = Arrays.asList(tradeConfig);
            return new HashSet<>(tradeList);
        }

        return null;
    }

    /**
     * Unlike getTradeSet, the result keeps order and duplicates, and a blank value is not
     * filtered: "" becomes a list holding one empty string. classList is always put into the map;
     * tradeList is put only when the trade config exists.
     */
    public Map<String, Object> getClassAndTradeList() {
        Map<String, Object> map = new HashMap<>();
        Config config = super.getByKey("trade");
        if (config != null) {
            String value = config.getValue();
            String[] tradeConfig = value.split("_");
            List<String> tradeList = Arrays.asList(tradeConfig);
            map.put("tradeList", tradeList);
        }

        List<ClassAndGrade> classList = classAndGradeService.selectClassList();
        map.put("classList", classList);

        return map;
    }

    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric value. A number that
     * VerifyTypeEnum rejects throws through Shift with the configuration-error message.
     */
    public Integer getVerifyType() {
        Config config = getVerifyTypeConfig();
        Integer verifyType = Integer.valueOf(config.getValue());
        Shift.throwsIfInvalid(!VerifyTypeEnum.isValid(verifyType), "验证方式配置错误");

        return verifyType;
    }

    public Config getVerifyTypeConfig() {
        Config config = super.getByKey("verify_type");
        Shift.throwsIfNull(config, "请先配置验证方式");

        return config;
    }



    /**
     * Same parse and VerifyTypeEnum check as getVerifyType, but reads the coweb_check key.
     */
    public Integer getCowebCheck(){
        Config config=getCowebCheckConfig();
        Integer verifyType=Integer.valueOf(config.getValue());
        Shift.throwsIfInvalid(!VerifyTypeEnum.isValid(verifyType),"验证方式配置错误");

        return verifyType;
    }

    public Config getCowebCheckConfig(){
        Config config=super.getByKey("coweb_check");
        Shift.throwsIfNull(config,"请先配置验证方式");
        return config;
    }


    /**
     * When the key is missing, a default entry is built and inserted, so the first call writes and
     * later calls only read.
     */
    public Config getAppCustomer() {
        Config config = super.getByKey("appCustomer");
        if (config == null) {
            config = this.configService.create(this.getAppId(), 10, "appCustomer", "客服", "18000000000", null, 1, "客服电话", (short) 1, true);
            super.insert(config);
        }

        return config;
    }

    /**
     * A blank id means the row is new and is inserted; any other id is treated as existing and
     * updated.
     */
    public void saveOrUpdate(Config config) {
        if (StringUtil.isBlank(config.getId())) {
            super.insert(config);
        } else {
            super.update(config);
        }
    }
    public void saveOrUpdateAuthenticateBg(Config config) {
    }

    public void init(String appId) {
    }

    public void copyData(String sourceAppId, String targetAppId) {
    }
}
