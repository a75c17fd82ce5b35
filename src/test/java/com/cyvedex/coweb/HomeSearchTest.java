/*
 * Registers search modules at platform level and links only this test's modules to the app. It
 * then seeds matching hits in the app and in another app, and calls the member home search. The
 * check is one group per linked module, in module order, holding only the app's own hits.
 */
package com.cyvedex.coweb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * J21: the home search answers a group per search module the app chose, in its order, with the
 * app's own hits.
 */
class HomeSearchTest extends AlumniSessionTest {

    private static final String PLATFORM = "/platform/api/admin/v1/";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void j21TheSearchGroupsTheAppsHitsByItsModules() throws Exception {
        String app = newMiniProgramApp();
        String other = newApp();
        // The first 8 characters of the app id tag this test's module names and product ids, so
        // they can be picked out among every module on the platform.
        String mark = app.substring(0, 8);
        List<String> signs = List.of("activity", "course", "mall", "contacts");
        for (String sign : signs) {
            // seqNum is size minus index, giving activity 4, course 3, mall 2 and contacts 1, and
            // the groups come back in that descending order.
            postJson(PLATFORM + "miniProgramSearch/saveOrUpdate", Map.of("name", sign + mark, "sign", sign, "seqNum", signs.size() - signs.indexOf(sign)));
        }
        for (JsonNode module : get(PLATFORM + "miniProgramSearch/get").get("data")) {
            // Only modules carrying this test's tag are linked to the app.
            if (module.get("name").asText().endsWith(mark)) {
                postJson("/" + app + "/api/admin/v1/miniProgramSearchApp/saveOrUpdateByAdmin", Map.of("miniProgramSearchId", module.get("id").asText()));
            }
        }
        // 86400000 ms is one day, so the activity starts tomorrow.
        Date later = new Date(System.currentTimeMillis() + 86400000L);
        newActivity(app, later, null, 5000, false);
        // Same-named hits in the other app must not appear; each group below holds exactly one
        // hit.
        newActivity(other, later, null, 0, false);
        newCourse(app, "Homecoming talk");
        newCourse(other, "Homecoming talk");
        jdbcTemplate.update("INSERT INTO product (id, app_id, name, sales_qty, is_on_sale) VALUES (?, ?, 'Homecoming scarf', 7, 1)", mark + "p1", app);
        // This product is not on sale, so the mall group keeps only the scarf, with sales quantity
        // 7.
        jdbcTemplate.update("INSERT INTO product (id, app_id, name, sales_qty, is_on_sale) VALUES (?, ?, 'Homecoming hat', 0, 0)", mark + "p2", app);
        // The bound member's name contains the keyword and is the contacts hit.
        String me = boundTo(app, newClass(app), "Homecoming Li", newPhone());

        JsonNode groups = getAs(me, "/" + app + "/api/v1/homeResponse/search", "keyword", "Homecoming").get("data");
        assertEquals(4, groups.size());
        assertEquals("activity", groups.get(0).get("sign").asText());
        assertEquals(1, groups.get(0).get("data").size());
        assertEquals(5000, groups.get(0).get("data").get(0).get("activityFee").get("price").asInt());
        assertEquals(1, groups.get(1).get("data").size());
        assertEquals(7, groups.get(2).get("data").get(0).get("saleQty").asInt());
        assertEquals(1, groups.get(2).get("data").size());
        assertEquals("Homecoming Li", groups.get(3).get("data").get(0).get("name").asText());
        // A keyword with no hits gives an empty list, not four empty groups.
        assertEquals(0, getAs(me, "/" + app + "/api/v1/homeResponse/search", "keyword", "Nothing").get("data").size());
        // An unbound member session is refused with 403.
        assertEquals(403, getAs(memberSession(app), "/" + app + "/api/v1/homeResponse/search", "keyword", "Homecoming").get("code").asInt());
    }
}
