/*
 * Exercises the PC admin's settings endpoints on fresh apps and checks each change both through
 * the API and directly in the services behind it. Registration fields are initialised, listed and
 * saved. Verification type, trades and hot cities are seeded as config and then updated. The
 * about-us content and the customer-service number are replaced, and the temporary key is fetched
 * twice. Each test builds its own app, so counts such as the 22 fields belong to that app alone.
 */
package com.cyvedex.coweb;

import com.cyvedex.base.domain.Config;
import com.cyvedex.coweb.domain.ContactsSetting;
import com.cyvedex.coweb.service.ContactsSettingService;
import com.cyvedex.member.service.impl.MemberService;
import com.fasterxml.jackson.databind.JsonNode;
import com.simple.mybatis.JpaCriteria;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The PC admin's settings: J32 (verification, registration fields, trades, cities), J43 (about us,
 * customer service) and J45 (temporary key).
 */
class AdminSettingsTest extends SessionApiTest {

    @Autowired
    private ContactsSettingService contactsSettingService;
    @Autowired
    private MemberService memberService;

    @Test
    void j32VerificationRegistrationTradesAndCities() throws Exception {
        String app = newMiniProgramApp();
        String admin = "/" + app + "/api/admin/v1/";
        assertEquals("初始化成功", post(admin + "contactsSetting/init").get("data").asText());
        // A second init adds no rows, since the count below is still 22.
        post(admin + "contactsSetting/init");
        int fields = contactsSettingService.selectCount(JpaCriteria.builder().eq("appId", app));
        assertEquals(22, fields);
        // Init on another app must not show up in this app's list, which still has 22 entries.
        post("/" + newApp() + "/api/admin/v1/contactsSetting/init");
        assertEquals(22, get(admin + "contactsSetting/get").get("data").size());
        assertEquals("Test mini-program", memberService.selectById(app).getName());
        ContactsSetting city = contactsSettingService.select(JpaCriteria.builder().eq("appId", app).eq("fieldId", "city"));
        city.setRegister(true);
        postJson(admin + "contactsSetting/save", java.util.List.of(city));
        assertTrue(contactsSettingService.selectById(city.getId()).getRegister());

        // These values are seeded before their update endpoints run: verify_type goes from 1 to 3,
        // while 7 is refused as a wrong verification type.
        config(app, "verify_type", "1");
        config(app, "trade", "IT");
        config(app, "hot_city", "Beijing");
        config(app, "coweb_check", "2");
        assertEquals(200, post(admin + "verifyType/update", "value", "3").get("code").asInt());
        assertEquals(3, get(admin + "verifyType/get").get("data").asInt());
        assertEquals("验证方式配置错误", post(admin + "verifyType/update", "value", "7").get("message").asText());
        post(admin + "tradeConfig/update", "value", "IT_Law");
        assertEquals("IT_Law", get(admin + "tradeConfig/get").get("data").get("value").asText());
        post(admin + "city/update", "value", "Beijing_Xian");
        assertEquals("Beijing_Xian", get(admin + "city/get").get("data").get("value").asText());

        // init made the registration settings
        Config audit = configService.selectByKey("is_need_audit", app);
        audit.setValue("1");
        assertEquals(200, postJson(admin + "registerAudit/saveOrUpdate", audit).get("code").asInt());
        assertEquals("1", configService.selectByKey("is_need_audit", app).getValue());
        Config check = configService.selectByKey("coweb_check", app);
        check.setValue("1");
        // With coweb_check set to 1, the later audit save is refused even with value 0, so this
        // check mode blocks the audit setting whatever its value.
        postJson(admin + "contactsSetting/updateCowebCheck", check);
        assertEquals("认证方式不支持开启审核", postJson(admin + "registerAudit/saveOrUpdate", Map.of("key", "is_need_audit", "value", "0")).get("message").asText());
    }

    @Test
    void j43AboutUsAndCustomerService() throws Exception {
        String app = newMiniProgramApp();
        String admin = "/" + app + "/api/admin/v1/";
        assertTrue(get(admin + "coweb/getAboutUs").get("data").get("content").isNull());
        post(admin + "coweb/updateAboutUs", "content", "<p>v1</p>");
        // Two updates followed by a count of one COWEB_ABOUT row show that the second update
        // overwrites the first instead of inserting a row.
        post(admin + "coweb/updateAboutUs", "content", "<p>v2</p>");
        assertEquals("<p>v2</p>", get(admin + "coweb/getAboutUs").get("data").get("content").asText());
        assertEquals(1, configService.selectCount(JpaCriteria.builder().eq("appId", app).eq("key", "COWEB_ABOUT")));

        JsonNode customer = get(admin + "appCustomer/get").get("data");
        assertEquals("18000000000", customer.get("value").asText());
        // The answered node becomes a mutable map, so only value changes and the other fields go
        // back as they were read.
        Map<String, Object> changed = new java.util.HashMap<>(json(customer));
        changed.put("value", "13900000000");
        postJson(admin + "appCustomer/saveOrUpdate", changed);
        // The member-side endpoint reads the same setting, so a bound member sees the new number.
        assertEquals("13900000000", getAs(boundMemberSession(app), "/" + app + "/api/v1/myConfig/getAppCustomer").get("data").get("value").asText());
    }

    @Test
    void j45EachTemporaryKeyReplacesTheLast() throws Exception {
        String app = newApp();
        String first = get("/" + app + "/api/admin/v1/key/get").get("data").asText();
        assertTrue(first.matches("\\d{6}"));
        String second = get("/" + app + "/api/admin/v1/key/get").get("data").asText();
        // The newest key is the one kept under temporaryKey, and it differs from the first.
        assertEquals(second, redis.getString("temporaryKey"));
        assertNotEquals(first, second);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> json(JsonNode node) {
        return new com.fasterxml.jackson.databind.ObjectMapper().convertValue(node, Map.class);
    }
}
