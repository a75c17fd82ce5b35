/*
 * Builds categories for one app, plus one in a second app, and checks the type-1 lists and the
 * tree made from them. InApp.request picks the app the service works under, switching to a second
 * app and back. InApp.leave runs after the test. The listing methods are checked for type, parent,
 * store and deletion filtering.
 */
package com.cyvedex.coweb;

import com.cyvedex.base.domain.Category;
import com.cyvedex.base.service.CategoryService;
import com.cyvedex.util.SimpleTree;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The category lists of an app and the tree the mobile admin builds from them (J26).
 */
class CategoryTreeTest extends ApiTest {

    @Autowired
    private CategoryService categoryService;

    @AfterEach
    void leave() {
        InApp.leave();
    }

    @Test
    void liveCategoriesOfTheTypeNestUnderTheirParentsInOrder() {
        String app = newApp();
        InApp.request(app);
        // Arguments are name, parent id ("0" for a root), type, seqNum and storeId.
        Category news = add("News", "0", 1, 2, null);
        Category sports = add("Sports", "0", 1, 1, "s1");
        add("Football", sports.getId(), 1, 1, "s1");
        add("Local", news.getId(), 1, 1, null);
        add("Other type", "0", 2, 1, null);
        // Created under News and then deleted, so no list below includes it.
        categoryService.updateDelete(add("Deleted", news.getId(), 1, 0, null).getId());
        // Switches to a second app for one insert, then back, so the lists below must exclude that
        // row.
        InApp.request(newApp());
        add("Other app", "0", 1, 0, null);
        InApp.request(app);

        // Roots are ordered by seqNum: Sports (1) before News (2). Football nests under Sports,
        // and News keeps only Local, since the deleted child and the type-2 root are excluded.
        List<Category> tree = new SimpleTree<Category>().initTree(categoryService.listByType(1));
        assertEquals(2, tree.size());
        assertEquals("Sports", tree.get(0).getName());
        assertEquals("Football", tree.get(0).getChildren().get(0).getName());
        assertEquals(1, tree.get(1).getChildren().size());

        // A null storeId returns both roots, while "s1" returns only Sports.
        assertEquals(2, categoryService.listByTypeAndParent(1, null, "0").size());
        assertEquals(1, categoryService.listByTypeAndParent(1, "s1", "0").size());
        // News has one live child; the deleted one is not returned.
        assertEquals(1, categoryService.selectListByParentId(news.getId()).size());
    }

    private Category add(String name, String parentId, int type, int seqNum, String storeId) {
        Category category = new Category();
        category.setName(name);
        category.setParentId(parentId);
        category.setType(type);
        category.setSeqNum(seqNum);
        category.setStoreId(storeId);
        categoryService.insert(category);
        return category;
    }
}
