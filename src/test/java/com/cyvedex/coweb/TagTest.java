/*
 * Checks that saving a tag by code updates an existing tag only within the same app. Two saves of
 * one code in one app leave one row holding the second info, while the same code saved in another
 * app keeps its own row.
 */
package com.cyvedex.coweb;

import com.cyvedex.base.service.TagService;
import com.simple.mybatis.JpaCriteria;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * J44: the admin saves a tag by its code; a known code in the same app only changes its info.
 */
class TagTest extends ApiTest {

    @Autowired
    private TagService tagService;

    @Test
    void aKnownCodeIsUpdatedOnlyInItsOwnApp() throws Exception {
        String app = newApp();
        String other = newApp();
        post("/" + app + "/api/admin/v1/myTag/save", "code", "hot", "info", "x");
        post("/" + app + "/api/admin/v1/myTag/save", "code", "hot", "info", "y");
        post("/" + other + "/api/admin/v1/myTag/save", "code", "hot", "info", "z");
        // After two saves with the same code, the app still has a single tag row, so the second
        // save was an update.
        assertEquals(1, tagService.selectCount(JpaCriteria.builder().eq("appId", app)));
        assertEquals("y", tagService.select(JpaCriteria.builder().eq("appId", app)).getInfo());
        // The other app's save made its own row and left this app's "y" unchanged.
        assertEquals("z", tagService.select(JpaCriteria.builder().eq("appId", other)).getInfo());
    }
}
