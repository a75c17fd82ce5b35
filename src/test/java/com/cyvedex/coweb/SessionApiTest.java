/*
 * Base for tests that call the API as a logged-in mini-program member or as a mobile admin.
 * newMiniProgramApp adds the WeChat mini-program row, and login through getSessionByProgram needs
 * that row. A member session is the sessionId answered by that login, and it is sent in the
 * WPGSESSID header by getAs, postAs and postJsonAs. Other helpers insert config, activities,
 * courses and admin accounts straight through the services, so tests can set up state without
 * going through the API.
 */
package com.cyvedex.coweb;

import com.cyvedex.activity.domain.Activity;
import com.cyvedex.activity.domain.ActivityFee;
import com.cyvedex.activity.domain.ActivitySignSetting;
import com.cyvedex.activity.service.ActivityFeeService;
import com.cyvedex.activity.service.ActivityService;
import com.cyvedex.activity.service.ActivitySignSettingService;
import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.authority.service.SysAccountService;
import com.cyvedex.course.domain.Course;
import com.cyvedex.course.service.CourseService;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.util.SimpleJackson;
import com.fasterxml.jackson.databind.JsonNode;
import com.simple.mybatis.JpaCriteria;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Calls as a logged-in mini-program member (header WPGSESSID) or mobile admin. The member logs in
 * through the WeChat stand-in, which run.sh starts.
 */
public abstract class SessionApiTest extends ApiTest {

    @Autowired
    protected WxAppService wxAppService;
    @Autowired
    protected MemberAccountService memberAccountService;
    @Autowired
    protected SysAccountService sysAccountService;
    @Autowired
    protected ConfigService configService;
    /**
     * Protected so subclasses can read codes and session data that the API keeps in Redis.
     */
    @Autowired
    protected SimpleRedisTemplate redis;
    @Autowired
    protected ActivitySignSettingService activitySignSettingService;
    @Autowired
    private ActivityService activityService;
    @Autowired
    private ActivityFeeService activityFeeService;
    @Autowired
    private CourseService courseService;

    /**
     * A new app with its mini-program.
     */
    protected String newMiniProgramApp() {
        // Builds on ApiTest's newApp and then adds the mini-program row that member login and
        // WeChat calls look up by app.
        String app = newApp();
        WxApp wxApp = new WxApp();
        wxApp.setAppId(app);
        wxApp.setServiceType(WxAppServiceTypeEnum.MINI_PROGRAM.value());
        // Takes the first 16 characters of the app ID, so the app ID must be at least 16
        // characters long or substring throws.
        wxApp.setWxAppId("wx" + app.substring(0, 16));
        wxApp.setWxAppSecret("secret");
        wxApp.setName("Test mini-program");
        wxAppService.insert(wxApp);
        return app;
    }

    protected void config(String app, String key, String value) {
        // Inserts a new config row each time and does not update an existing one, so each test
        // sets a key once for its own new app.
        configService.insert(configService.create(app, 0, key, key, value, null, 0, "", (short) 0, true));
    }

    protected JsonNode login(String app, String code) throws Exception {
        return post("/" + app + "/api/v1/member/getSessionByProgram", "code", code);
    }

    /**
     * The session id of a new member of the app.
     */
    protected String memberSession(String app) throws Exception {
        // A fresh GUID as the WeChat code makes each call log in a different new member.
        return login(app, GuidGenerator.generate()).get("data").get("sessionId").asText();
    }

    /**
     * The session id of a new member whose account is bound to an alumni record.
     */
    protected String boundMemberSession(String app) throws Exception {
        String code = GuidGenerator.generate();
        // The first login creates the member and its account row, which the bind status is then
        // set on.
        String memberId = login(app, code).get("data").get("memberId").asText();
        MemberAccount account = memberAccountService.select(JpaCriteria.builder().eq("memberId", memberId));
        account.setBindStatus(1);
        memberAccountService.updateSelective(account);
        // A second login with the same code gives a session made after the account was marked
        // bound.
        return login(app, code).get("data").get("sessionId").asText();
    }

    protected String memberIdOf(String session) {
        // The Redis key is the prefix joined directly to the session ID, with no separator.
        return redis.getString("session_member_id" + session);
    }

    protected void newAdmin(String app, String username, String password) {
        SysAccount account = new SysAccount();
        account.setAppId(app);
        account.setUsername(username);
        // The password is stored BCrypt-encoded, so the login in adminKey can send the plain text
        // "pw".
        account.setPassword(new BCryptPasswordEncoder().encode(password));
        sysAccountService.insert(account);
    }

    /**
     * The wego168SessionKey of a new mobile admin of the app.
     */
    protected String adminKey(String app) throws Exception {
        // Always uses the fixed username "admin", so each call inserts another account with that
        // name.
        newAdmin(app, "admin", "pw");
        return post("/" + app + "/api/mobileAdmin/v1/login", "username", "admin", "password", "pw")
                .get("data").get("wego168SessionKey").asText();
    }

    protected JsonNode getAs(String session, String path, String... params) throws Exception {
        return call(as(session, MockMvcRequestBuilders.get(path), params));
    }

    protected JsonNode postAs(String session, String path, String... params) throws Exception {
        return call(as(session, MockMvcRequestBuilders.post(path), params));
    }

    protected JsonNode postJsonAs(String session, String path, Object body) throws Exception {
        // Serializes the body object to JSON with SimpleJackson; RegistrationTest's overload that
        // takes a String skips this step.
        return call(MockMvcRequestBuilders.post(path).header("WPGSESSID", session).contentType("application/json").content(SimpleJackson.toJson(body)));
    }

    /** A released activity of the app (type 1) until the end time, with a sign-up limit and a fee (cents, 0 for none). */
    String newActivity(String app, Date end, Integer limit, int fee, boolean checkin) {
        Activity activity = new Activity();
        activity.setAppId(app);
        activity.setTitle("Homecoming");
        activity.setType(1);
        activity.setStartTime(new Date());
        activity.setEndTime(end);
        activity.setIsRelease(true);
        // Fees are enabled only for a positive price in cents, and the fee row below is inserted
        // only in that case.
        activity.setIsEnableFee(fee > 0);
        activity.setIsEnableCheckin(checkin);
        activity.setIsEnableCommentAudit(true);
        activityService.insert(activity);
        ActivitySignSetting setting = new ActivitySignSetting();
        setting.setAppId(app);
        setting.setActivityId(activity.getId());
        // Both sign-up counters start at 0; the limit may be null, and that null is stored as
        // given.
        setting.setSignNum(0);
        setting.setPreSignNum(0);
        setting.setSignLimit(limit);
        activitySignSettingService.insert(setting);
        if (fee > 0) {
            ActivityFee activityFee = new ActivityFee();
            activityFee.setAppId(app);
            activityFee.setActivityId(activity.getId());
            activityFee.setPrice(fee);
            activityFeeService.insert(activityFee);
        }
        return activity.getId();
    }

    String newCourse(String app, String title) {
        Course course = new Course();
        course.setAppId(app);
        course.setTitle(title);
        course.setType(1);
        course.setIsRelease(true);
        courseService.insert(course);
        return course.getId();
    }

    private static MockHttpServletRequestBuilder as(String session, MockHttpServletRequestBuilder request, String... params) {
        request.header("WPGSESSID", session);
        // Reads the varargs as name/value pairs. A trailing name without a value is skipped: for
        // ("a","1","b") only a=1 is set.
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return request;
    }
}
