/*
 * Mobile-admin lookups for a fresh mini-program app, each request carrying the app's admin key as
 * the wego168SessionKey parameter. Profession and trade are configured through config and checked
 * before and after, then categories are inserted directly through CategoryService to check the
 * tree, the child list and the paged list.
 */
package com.cyvedex.coweb;

import com.cyvedex.base.domain.Category;
import com.cyvedex.base.service.CategoryService;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The mobile admin's lookups (J26), with the key of the mobile-admin login.
 */
class MobileAdminTest extends SessionApiTest {

    /**
     * Writes categories straight to the store, bypassing the HTTP API.
     */
    @Autowired
    private CategoryService categoryService;

    @Test
    void j26LookupsAndTemporaryKey() throws Exception {
        String app = newMiniProgramApp();
        String key = adminKey(app);
        String mobile = "/" + app + "/api/mobileAdmin/v1/";
        // Before any profession is configured, the lookup answers with an error message instead of
        // data.
        assertEquals("请先配置专业", get(mobile + "profession/get", "wego168SessionKey", key).get("message").asText());
        config(app, "profession", "Law_Art");
        config(app, "trade", "IT_Law");
        assertEquals("Law_Art", get(mobile + "profession/get", "wego168SessionKey", key).get("data").asText());
        // The trade value "IT_Law" is expected to come back as a list of two entries.
        assertEquals(2, get(mobile + "getConfigList", "wego168SessionKey", key).get("data").get("tradeList").size());
        String temporary = get(mobile + "key/get", "wego168SessionKey", key).get("data").asText();
        // The temporary key handed out must equal the one held in Redis under "temporaryKey".
        assertEquals(temporary, redis.getString("temporaryKey"));

        Category parent = new Category();
        parent.setAppId(app);
        parent.setType(1);
        parent.setName("News");
        // A parent id of "0" places this category at the root of the tree read below.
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
        // the page lists the app's live categories: not the deleted one, nor the demo app's
        child.setId(null);
        categoryService.insert(child);
        categoryService.updateDelete(child.getId());
        // Total 2 is the parent plus the first child; the deleted copy is not counted.
        assertEquals(2, get(mobile + "category/page", "wego168SessionKey", key).get("data").get("total").asInt());
    }
}
