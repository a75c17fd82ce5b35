/*
 * Checks how ConfigService answers config lookups for an app, comparing its cached path (getByKey,
 * getCache) with its database path (selectByKey). Writes made through the service refresh the
 * cached value, while a write made straight through the mapper leaves the cache stale. Service
 * calls here take no app id, so each test first binds one with InApp.request. After each test the
 * binding is cleared so no app id carries into the next test.
 */
package com.cyvedex.coweb;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.model.interfaces.HasConfigKey;
import com.cyvedex.base.service.ConfigService;
import com.simple.mybatis.JpaCriteria;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The config lookups: the cached ones, the database ones, and the cache kept right by writes.
 */
class ConfigRulesTest extends ApiTest {

    @Autowired
    private ConfigService configService;

    /**
     * Runs after every test, including a failing one, so the thread-bound request from
     * InApp.request never leaks its app id into a later test.
     */
    @AfterEach
    void leave() {
        InApp.leave();
    }

    @Test
    void cachedLookupsFollowWritesThroughTheServiceOnly() {
        String app = newApp();
        InApp.request(app);
        Config config = configService.create(0, "heat_rate", "热度", "1_2_3_4", null, 0, null, (short) 0, true);
        configService.insert(config);
        assertEquals("1_2_3_4", configService.getByKey("heat_rate").getValue());

        // The mapper update bypasses the service, so the cached value stays "1_2_3_4" while
        // selectByKey, which reads the database, sees "9_9_9_9".
        configService.getMapper().updateSelective(JpaCriteria.builder().set("value", "9_9_9_9").eq("id", config.getId()));
        assertEquals("1_2_3_4", configService.getByKey("heat_rate").getValue());
        assertEquals("9_9_9_9", configService.selectByKey("heat_rate").getValue());

        // The cached object is changed and written back through updateSelective, which must
        // refresh this app's cache entry for getCache to return "5_5_5_5".
        Config cached = configService.getByKey("heat_rate");
        cached.setValue("5_5_5_5");
        configService.updateSelective(cached);
        assertEquals("5_5_5_5", configService.getCache("heat_rate", app).getValue());

        // updateDelete is a soft delete: key-only lookups then return null, but selectByKey with
        // the explicit app id still finds the row, flagged deleted.
        configService.updateDelete(config.getId());
        assertNull(configService.getByKey("heat_rate"));
        assertNull(configService.selectByKey("heat_rate"));
        assertTrue(configService.selectByKey("heat_rate", app).getIsDeleted());
        // A fresh app id has no entry, so the cache is kept per app and not per key alone.
        assertNull(configService.getCache("heat_rate", newApp()));
    }

    @Test
    void keyListLookupMapsTheLiveConfigsOfTheApp() {
        String app = newApp();
        InApp.request(app);
        // The setup is "trade" live in this app, "city" deleted in this app and "city" live in a
        // second app, so only trade should reach the map.
        configService.insert(configService.create(10, "trade", "行业", "IT_Finance", null, 1, null, (short) 1, true));
        configService.insert(configService.create(10, "city", "城市", "old", null, 0, null, (short) 1, true));
        configService.updateDelete(configService.selectByKey("city").getId());
        // Switches the current app, so the next live "city" belongs to another app, not to app.
        InApp.request(newApp());
        configService.insert(configService.create(10, "city", "城市", "other app", null, 0, null, (short) 1, true));

        HasConfigKey trade = () -> "trade";
        HasConfigKey city = () -> "city";
        // trade is listed twice, yet the map has one entry; the deleted city and the other app's
        // city are both left out.
        Map<String, Config> map = configService.selectAsMapByKeyList(app, List.of(trade, city, trade));
        assertEquals(1, map.size());
        assertEquals(1, map.get("trade").getShowType());
    }
}
