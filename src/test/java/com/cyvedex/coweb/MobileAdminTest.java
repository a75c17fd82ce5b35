package com.cyvedex.coweb;

import com.cyvedex.base.domain.Category;
import com.cyvedex.base.domain.Checkin;
import com.cyvedex.base.domain.SignData;
import com.cyvedex.base.service.CategoryService;
import com.cyvedex.base.service.CheckinService;
import com.cyvedex.base.service.SignDataService;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The mobile admin's lookups (J26) and check-ins (J27), with the key of the mobile-admin login.
 */
class MobileAdminTest extends SessionApiTest {

    @Autowired
    private CategoryService categoryService;
    @Autowired
    private CheckinService checkinService;
    @Autowired
    private SignDataService signDataService;

    @Test
    void j26LookupsAndTemporaryKey() throws Exception {
        String app = newMiniProgramApp();
        String key = adminKey(app);
        String mobile = "/" + app + "/api/mobileAdmin/v1/";
        assertEquals("请先配置专业", get(mobile + "profession/get", "wego168SessionKey", key).get("message").asText());
        config(app, "profession", "Law_Art");
        config(app, "trade", "IT_Law");
        assertEquals("Law_Art", get(mobile + "profession/get", "wego168SessionKey", key).get("data").asText());
        assertEquals(2, get(mobile + "getConfigList", "wego168SessionKey", key).get("data").get("tradeList").size());
        String temporary = get(mobile + "key/get", "wego168SessionKey", key).get("data").asText();
        assertEquals(temporary, redis.getString("temporaryKey"));

        Category parent = new Category();
        parent.setAppId(app);
        parent.setType(1);
        parent.setName("News");
        parent.setParentId("0");
        categoryService.insert(parent);
        Category child = new Category();
        child.setAppId(app);
        child.setType(1);
        child.setName("Campus");
        child.setParentId(parent.getId());
        categoryService.insert(child);
        JsonNode tree = get(mobile + "category/treeByType", "type", "1", "wego168SessionKey", key).get("data");
        assertEquals("Campus", tree.get(0).get("children").get(0).get("name").asText());
        assertEquals(1, get(mobile + "category/listByParentId", "parentId", parent.getId(), "wego168SessionKey", key).get("data").size());
    }

    @Test
    void j27CheckinsWithTheirSignData() throws Exception {
        String app = newApp();
        String key = adminKey(app);
        Checkin checkin = new Checkin();
        checkin.setAppId(app);
        checkin.setSourceId("activity-1");
        checkin.setDataId("data-" + app);
        checkin.setCheckinTime(new Date());
        checkinService.insert(checkin);
        SignData name = new SignData();
        name.setAppId(app);
        name.setDataId("data-" + app);
        name.setFieldName("name");
        name.setValue("Ann");
        signDataService.insert(name);

        JsonNode page = get("/" + app + "/api/mobileAdmin/v1/checkin/page", "wego168SessionKey", key).get("data");
        assertEquals(1, page.get("total").asInt());
        assertEquals("Ann", page.get("list").get(0).get("signDataList").get(0).get("value").asText());
        assertEquals(401, get("/" + app + "/api/mobileAdmin/v1/checkin/page", "wego168SessionKey", "expired").get("code").asInt());
    }
}
