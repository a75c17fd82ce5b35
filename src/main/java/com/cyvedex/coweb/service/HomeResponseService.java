/*
 * Runs the mini-program home search across the sources configured for the logged-in user's app.
 * search walks the app's search entries in order and uses each entry's sign to call the matching
 * helper for activities, contacts, information posts, single contents, courses or mall products.
 * Each non-empty result becomes one group map holding showName, sign and data, so the response
 * lists only sources that found something, in configuration order. Activity, course and
 * single-content queries filter by the entry's appId. Those three and the information query also
 * filter by the entry's param as categoryId when it is non-blank.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.activity.domain.Activity;
import com.cyvedex.activity.domain.ActivityFee;
import com.cyvedex.activity.service.ActivityFeeService;
import com.cyvedex.activity.service.ActivityService;
import com.cyvedex.base.domain.SingleContent;
import com.cyvedex.base.service.SingleContentService;
import com.cyvedex.bbs.enums.InformationAuditStatusEnum;
import com.cyvedex.bbs.service.BBSCommentService;
import com.cyvedex.course.domain.Course;
import com.cyvedex.course.service.CourseService;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.domain.MiniProgramSearchApp;
import com.cyvedex.coweb.enums.MiniProgramSearchSignEnum;
import com.cyvedex.mall.service.ProductService;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.AuthenticationUser;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HomeResponseService {

    @Autowired
    private ActivityService activityService;
    @Autowired
    private ContactsService contactsService;
    @Autowired
    private SingleContentService singleContentService;
    @Autowired
    private ActivityFeeService activityFeeService;
    @Autowired
    private MyInformationService myInformationService;
    @Autowired
    private BBSCommentService bbsCommentService;
    @Autowired
    private ProductService productService;
    @Autowired
    private MiniProgramSearchAppService miniProgramSearchAppService;
    @Autowired
    private AuthenticationUser authenticationUser;
    @Autowired
    private CourseService courseService;

    /**
     * Returns an empty list when no entry matches or every search comes back empty. The sign
     * checks are separate ifs rather than an else-if chain, so an entry runs every branch whose
     * sign value equals its own.
     */
    public List<Bootmap> search(String keyword) {
        List<Bootmap> bootmaps = new LinkedList<>();
        // Entries are loaded for the logged-in user's app, while the helpers filter by the entry's
        // own appId where they filter by app at all.
        List<MiniProgramSearchApp> miniProgramSearchApps = miniProgramSearchAppService.get(authenticationUser.getAppId());
        for (MiniProgramSearchApp miniProgramSearchApp : miniProgramSearchApps) {
            if (StringUtil.equals(MiniProgramSearchSignEnum.ACTIVITY.value(), miniProgramSearchApp.getSign())) {
                List<Activity> activities = searchActivity(keyword, miniProgramSearchApp);
                if (activities != null && activities.size() > 0) {
                    Bootmap bootmap = new Bootmap();
                    bootmap.put("showName", miniProgramSearchApp.getShowName());
                    bootmap.put("sign", miniProgramSearchApp.getSign());
                    bootmap.put("data", activities);
                    bootmaps.add(bootmap);
                }
            }
            if (StringUtil.equals(MiniProgramSearchSignEnum.CONTACTS.value(), miniProgramSearchApp.getSign())) {
                List<Contacts> contacts = searchContacts(keyword);
                if (contacts != null && contacts.size() > 0) {
                    Bootmap bootmap = new Bootmap();
                    bootmap.put("showName", miniProgramSearchApp.getShowName());
                    bootmap.put("sign", miniProgramSearchApp.getSign());
                    bootmap.put("data", contacts);
                    bootmaps.add(bootmap);
                }
            }
            if (StringUtil.equals(MiniProgramSearchSignEnum.INFORMATION.value(), miniProgramSearchApp.getSign())) {
                List<Bootmap> informations = searchInformation(keyword, miniProgramSearchApp);
                if (informations != null && informations.size() > 0) {
                    Bootmap bootmap = new Bootmap();
                    bootmap.put("showName", miniProgramSearchApp.getShowName());
                    bootmap.put("sign", miniProgramSearchApp.getSign());
                    bootmap.put("data", informations);
                    bootmaps.add(bootmap);
                }
            }
            if (StringUtil.equals(MiniProgramSearchSignEnum.SINGLECONTENT.value(), miniProgramSearchApp.getSign())) {
                List<SingleContent> singleContents = searchSingleContent(keyword, miniProgramSearchApp);
                if (singleContents != null && singleContents.size() > 0) {
                    Bootmap bootmap = new Bootmap();
                    bootmap.put("showName", miniProgramSearchApp.getShowName());
                    bootmap.put("sign", miniProgramSearchApp.getSign());
                    bootmap.put("data", singleContents);
                    bootmaps.add(bootmap);
                }
            }
            if (StringUtil.equals(MiniProgramSearchSignEnum.COURSE.value(), miniProgramSearchApp.getSign())) {
                List<Course> courses = searchCourse(keyword, miniProgramSearchApp);
                if (courses != null && courses.size() > 0) {
                    Bootmap bootmap = new Bootmap();
                    bootmap.put("showName", miniProgramSearchApp.getShowName());
                    bootmap.put("sign", miniProgramSearchApp.getSign());
                    bootmap.put("data", courses);
                    bootmaps.add(bootmap);
                }
            }
            // The mall branch builds its query inline, searching product names within the
            // logged-in user's app and ignoring the entry's param. Its results are plain maps
            // rather than entities.
            if (StringUtil.equals(MiniProgramSearchSignEnum.MALL.value(), miniProgramSearchApp.getSign())) {
                Page page = new Page();
                page.put("name", keyword);
                page.put("appId", authenticationUser.getAppId());
                List<Map<String,Object>> lists = productService.pageForSale(page);
                if (lists != null && lists.size() > 0) {
                    // Each product map gains saleQty. It holds the numeric value of salesQty when
                    // that key exists and 0 otherwise, so a row with salesQty "12" gets saleQty
                    // 12.
                    for (Map<String, Object> boot : lists) {
                        if (boot.containsKey("salesQty")) {
                            Integer salesQty = Integer.valueOf(boot.get("salesQty").toString());
                            boot.put("saleQty", salesQty);
                        } else {
                            boot.put("saleQty", 0);
                        }
                    }
                }
                if (lists != null && lists.size() > 0) {
                    Bootmap bootmap = new Bootmap();
                    bootmap.put("showName", miniProgramSearchApp.getShowName());
                    bootmap.put("sign", miniProgramSearchApp.getSign());
                    bootmap.put("data", lists);
                    bootmaps.add(bootmap);
                }
            }
        }
        return bootmaps;
    }

    /**
     * The keyword is wrapped in % here. searchActivity and searchSingleContent pass it unwrapped,
     * so their matching depends on how JpaCriteria.like handles it. This query filters by the
     * entry's app, title, type 1 and the optional category.
     */
    private List<Course> searchCourse(String keyword, MiniProgramSearchApp miniProgramSearchApp) {
        JpaCriteria jpaCriteria = JpaCriteria.builder().like("title", "%" + keyword + "%");
        jpaCriteria.eq("type", 1);
        jpaCriteria.eq("appId", miniProgramSearchApp.getAppId());
        if (StringUtil.isNotBlank(miniProgramSearchApp.getParam())) {
            jpaCriteria.eq("categoryId", miniProgramSearchApp.getParam());
        }
        return courseService.selectList(jpaCriteria);
    }

    /**
     * Matches released, non-deleted activities of type 1 in the entry's app, optionally limited to
     * the param's category.
     */
    private List<Activity> searchActivity(String keyword, MiniProgramSearchApp miniProgramSearchApp) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.like("title", keyword);
        criteria.eq("type", 1);
        criteria.eq("appId", miniProgramSearchApp.getAppId());
        criteria.eq("isRelease", true);
        criteria.eq("isDeleted", false);
        if (StringUtil.isNotBlank(miniProgramSearchApp.getParam())) {
            criteria.eq("categoryId", miniProgramSearchApp.getParam());
        }
        List<Activity> activities = activityService.selectList(criteria);
        // Fee details are attached only to activities with fees enabled, at the cost of one extra
        // lookup per such activity.
        for (Activity activity : activities) {
            if (activity.getIsEnableFee()) {
                ActivityFee activityFee = activityFeeService.selectByActivityId(activity.getId());
                activity.setActivityFee(activityFee);
            }
        }
        return activities;
    }

    /**
     * Contacts are matched by name only; neither the entry's app nor its param is applied here.
     */
    private List<Contacts> searchContacts(String keyword) {
        Page page = new Page();
        page.put("name", keyword);
        return contactsService.selectContacts(page);
    }

    /**
     * Only posts with the AUDIT status are searched, optionally within the param's category.
     */
    private List<Bootmap> searchInformation(String keyword, MiniProgramSearchApp miniProgramSearchApp) {
        Page page = new Page();
        page.put("keyword", keyword);
        page.put("auditStatus", InformationAuditStatusEnum.AUDIT.value());
        if (StringUtil.isNotBlank(miniProgramSearchApp.getParam())) {
            page.eq("categoryId", miniProgramSearchApp.getParam());
        }
        List<Bootmap> list = myInformationService.searchInformationPage(page, "");
        // Comments and audit flags are added only to a non-empty list. Each call returns a list
        // that replaces the current one.
        if (list != null && list.size() > 0) {
            list = bbsCommentService.addCommentToList(list, 3);
            list = myInformationService.addIsAuditToList(list);
        }
        return list;
    }

    /**
     * Only the entry's app's displayed, non-deleted single contents match the title.
     */
    private List<SingleContent> searchSingleContent(String keyword, MiniProgramSearchApp miniProgramSearchApp) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.like("title", keyword);
        criteria.eq("isDisplay", true);
        criteria.eq("appId", miniProgramSearchApp.getAppId());
        criteria.eq("isDeleted", false);
        if (StringUtil.isNotBlank(miniProgramSearchApp.getParam())) {
            criteria.eq("categoryId", miniProgramSearchApp.getParam());
        }
        return singleContentService.selectList(criteria);
    }
}
