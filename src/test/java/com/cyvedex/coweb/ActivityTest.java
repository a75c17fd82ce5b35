/*
 * Integration tests that drive the app's HTTP API as class-bound members and then check the stored
 * records through the services. They cover a member starting a relay activity and sign-ups to
 * activities and courses, including full, duplicate, ended and foreign activities. They also cover
 * a paid sign-up that holds its place until a WeChat payment notice arrives, a sign-up while
 * check-in is open, and the demo app's seeded data. Helpers such as newMiniProgramApp, boundTo and
 * newActivity are inherited; sign posts form answers whose company value is read back through
 * company.
 */
package com.cyvedex.coweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.activity.domain.Activity;
import com.cyvedex.activity.domain.ActivitySignSetting;
import com.cyvedex.activity.service.ActivityService;
import com.cyvedex.base.domain.CheckinSetting;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.service.CheckinService;
import com.cyvedex.base.service.CheckinSettingService;
import com.cyvedex.base.service.SignService;
import com.cyvedex.coweb.service.MyActivitySignService;
import com.cyvedex.exception.WegoException;
import com.fasterxml.jackson.databind.JsonNode;
import com.simple.mybatis.JpaCriteria;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * J09, J10 and S09: members start relay activities and sign up to activities and courses; the
 * answers of the form update the signer's alumni record.
 */
class ActivityTest extends AlumniSessionTest {

    @Autowired
    private ActivityService activityService;
    @Autowired
    private SignService signService;
    @Autowired
    private CheckinSettingService checkinSettingService;
    @Autowired
    private CheckinService checkinService;
    @Autowired
    private MyActivitySignService myActivitySignService;

    /** A bound member whose WeChat phone is the record's, as the hooks need. */
    String signer(String app, String classId, String name) throws Exception {
        // The same phone goes to the record through boundTo and to the WeChat account through
        // changeMobile, so the two match.
        String phone = newPhone();
        String session = boundTo(app, classId, name, phone);
        getAs(session, "/" + app + "/api/v1/app/changeMobile", "phone", phone);
        return session;
    }

    JsonNode sign(String session, String app, String path, String sourceId, String company) throws Exception {
        // path is myActivitySign or myCourseSign. The form always answers name "Ann" plus the
        // given company. On success data holds the result, and a refusal comes back as message.
        return postJsonAs(session, "/" + app + "/api/v1/" + path + "/sign", Map.of("sourceId", sourceId, "signDataList",
                List.of(Map.of("fieldName", "name", "value", "Ann"), Map.of("fieldName", "company", "value", company))));
    }

    String company(String app, String session) throws Exception {
        // The company field of the caller's own contact record, where the sign-up answers are
        // expected to land.
        return getAs(session, "/" + app + "/api/v1/contacts/get").get("data").get("company").asText();
    }

    @Test
    void j09AMemberStartsARelayActivityThatIsPostedToTheFeed() throws Exception {
        String app = newMiniProgramApp();
        String me = boundTo(app, newClass(app), "Ann", newPhone());
        String path = "/" + app + "/api/v1/myActivity/insert";
        Map<String, Object> relay = Map.of("title", "Hike", "info", "Up the hill", "startTime", "2030-01-01 09:00:00",
                "endTime", "2030-01-01 09:00:00", "activitySignSetting", Map.of("signLimit", 5));

        // A start equal to the end is refused, so the end must be strictly later.
        assertEquals("结束时间需大于开始时间", postJsonAs(me, path, relay).get("message").asText());
        Map<String, Object> valid = Map.of("title", "Hike", "info", "Up the hill", "startTime", "2030-01-01 09:00:00",
                "endTime", "2030-01-01 12:00:00", "activitySignSetting", Map.of("signLimit", 5));
        // A session from boundMemberSession is refused even with valid input, unlike the
        // class-bound member me.
        assertEquals("此账号无法操作", postJsonAs(boundMemberSession(app), path, valid).get("message").asText());
        // The answer is the feed post; its sourceId is the new activity's id and its content is
        // the activity's info.
        JsonNode post = postJsonAs(me, path, valid).get("data");
        Activity activity = activityService.selectById(post.get("sourceId").asText());
        assertEquals("Up the hill", post.get("content").asText());
        assertEquals(2, activity.getType());
        assertEquals(memberIdOf(me), activity.getMemberId());
        // The nested signLimit is stored in a separate setting row found by activityId.
        assertEquals(5, activitySignSettingService.select(JpaCriteria.builder().eq("activityId", activity.getId())).getSignLimit());
    }

    @Test
    void j10s09MembersSignUpOnceWhileThereIsRoomAndTheirAnswersReachTheirRecord() throws Exception {
        String app = newMiniProgramApp();
        String classId = newClass(app);
        String ann = signer(app, classId, "Ann");
        String bob = signer(app, classId, "Bob");
        // An activity a day ahead whose 1 leaves room for a single sign-up, as Bob's refusal below
        // shows.
        String activity = newActivity(app, new Date(System.currentTimeMillis() + 86400000L), 1, 0, false);

        // Before signing up there is no sign to make a check-in QR code for.
        assertEquals("找不到当前报名", getAs(ann, "/" + app + "/api/v1/myCheckin/checkinQRCode", "activityId", activity).get("message").asText());
        String signId = sign(ann, app, "myActivitySign", activity, "Acme").get("data").asText();
        assertEquals("Acme", company(app, ann));
        // The QR code answer carries the id of the sign just made.
        assertEquals(signId, getAs(ann, "/" + app + "/api/v1/myCheckin/checkinQRCode", "activityId", activity).get("data").get("id").asText());
        assertEquals("Ann", getAs(ann, "/" + app + "/api/v1/myActivitySign/signMembers", "activityId", activity).get("data").get("list").get(0).get("name").asText());
        // Ann already holds the only place.
        assertEquals("报名人数已满", sign(bob, app, "myActivitySign", activity, "Beta").get("message").asText());

        // Passing null instead of 1 leaves this activity open, so Bob's first sign-up succeeds.
        String open = newActivity(app, new Date(System.currentTimeMillis() + 86400000L), null, 0, false);
        sign(bob, app, "myActivitySign", open, "Beta");
        // A second sign-up by the same member to the same activity is refused.
        assertEquals("您已报名", sign(bob, app, "myActivitySign", open, "Beta").get("message").asText());
        // An activity whose date is a second in the past counts as ended.
        assertEquals("活动已结束", sign(ann, app, "myActivitySign", newActivity(app, new Date(System.currentTimeMillis() - 1000), null, 0, false), "Acme").get("message").asText());
        // An activity created in another app is not found from this app.
        assertEquals("活动不存在", sign(ann, app, "myActivitySign", newActivity(newApp(), new Date(System.currentTimeMillis() + 86400000L), null, 0, false), "Acme").get("message").asText());

        JsonNode course = sign(ann, app, "myCourseSign", newCourse(app, "Finance"), "Gamma").get("data");
        // A course sign-up answers with the sign itself, already at status 1.
        assertEquals(1, course.get("status").asInt());
        assertEquals("Gamma", company(app, ann));
        assertEquals("课程不存在", sign(ann, app, "myCourseSign", "none", "Gamma").get("message").asText());
    }

    @Test
    void s04j17ASignUpWithAFeeHoldsItsPlaceUntilItsPaymentNoticeMakesItSigned() throws Exception {
        String app = newMiniProgramApp();
        String classId = newClass(app);
        // A merchant with code WECHAT, which PayUtil routes to the WeChat Pay helper.
        merchant(app, "WECHAT");
        String ann = signer(app, classId, "Ann");
        String activity = newActivity(app, new Date(System.currentTimeMillis() + 86400000L), 1, 5000, false);
        String signId = sign(ann, app, "myActivitySign", activity, "Acme").get("data").asText();
        Sign sign = signService.selectById(signId);
        // An unpaid sign waits at status 0 and carries the fee as its amount.
        assertEquals(0, sign.getStatus());
        assertEquals(5000, sign.getAmount());
        // The unpaid sign still takes the only place, so Bob is refused.
        assertEquals("报名人数已满", sign(signer(app, classId, "Bob"), app, "myActivitySign", activity, "Beta").get("message").asText());

        // The answer's payId is what the simulated payment notice refers to.
        String payId = postAs(ann, "/" + app + "/api/coweb/v1/pay", "orderId", signId, "orderType", "3", "mchType", "1").get("data").get("payId").asText();
        // Sends the gateway's notice for payId and the full 5000 with the merchant key; the reply
        // must contain SUCCESS.
        assertTrue(wechatPaid(app, payId, 5000, MERCHANT_KEY).contains("SUCCESS"));
        sign = signService.selectById(signId);
        assertEquals(1, sign.getStatus());
        // After the notice the amount is 0 and the sign is at status 1 and paid.
        assertEquals(0, sign.getAmount());
        assertTrue(sign.getIsPay());
        ActivitySignSetting setting = activitySignSettingService.select(JpaCriteria.builder().eq("activityId", activity));
        // The setting then counts one sign-up and no pre-sign-ups.
        assertEquals(1, setting.getSignNum());
        assertEquals(0, setting.getPreSignNum());
        assertEquals(1, getAs(ann, "/" + app + "/api/v1/myPay/page", "orderType", "3").get("data").get("list").size());
        // A second payment request for the same sign is refused.
        assertEquals("该报名已支付", postAs(ann, "/" + app + "/api/coweb/v1/pay", "orderId", signId, "orderType", "3", "mchType", "1").get("message").asText());
    }

    @Test
    void j27ASignUpWhileCheckInIsOpenIsCheckedInOnceWithItsAnswersAndAWriteOffIsThenRefused() throws Exception {
        String app = newMiniProgramApp();
        String classId = newClass(app);
        String ann = signer(app, classId, "Ann");
        String activity = newActivity(app, new Date(System.currentTimeMillis() + 86400000L), null, 0, true);
        // signed up before check-in opened, by a member who has no mini-program account now
        String early = sign(signer(app, classId, "Bob"), app, "myActivitySign", activity, "Acme").get("data").asText();
        // Removes Bob's mini-program account, so his sign must later be written off without one.
        memberAccountService.updateDelete(memberAccountService.selectMiniProgramAccount(signService.selectById(early).getMemberId()).getId());
        CheckinSetting setting = new CheckinSetting();
        setting.setAppId(app);
        setting.setSourceId(activity);
        setting.setCheckinStartTime(new Date(System.currentTimeMillis() - 60000));
        // The window opened a minute ago and closes in an hour, so check-in is open now.
        setting.setCheckinEndTime(new Date(System.currentTimeMillis() + 3600000));
        checkinSettingService.insert(setting);

        String signId = sign(ann, app, "myActivitySign", activity, "Acme").get("data").asText();
        // Signing up while check-in is open creates exactly one check-in row and sets
        // firstCheckinTime.
        assertEquals(1, checkinService.selectCount(JpaCriteria.builder().eq("signId", signId)));
        assertNotNull(signService.selectById(signId).getFirstCheckinTime());
        String checkins = "/" + app + "/api/mobileAdmin/v1/checkin/page";
        JsonNode page = get(checkins, "wego168SessionKey", adminKey(app), "sourceId", activity).get("data");
        // The answers are sorted because their order in signDataList is not fixed.
        assertEquals(List.of("Acme", "Ann"), page.get("list").get(0).get("signDataList").findValuesAsText("value").stream().sorted().toList());
        // An expired admin session key is answered with code 401.
        assertEquals(401, get(checkins, "wego168SessionKey", "expired").get("code").asInt());

        // Calls the service directly in Ann's app context; the finally block leaves it even when
        // an assertion fails.
        InApp.request(app).addHeader("WPGSESSID", ann);
        try {
            // A sign that is already checked in cannot be written off again.
            assertEquals("报名已签到", assertThrows(WegoException.class, () -> myActivitySignService.writeOffSign(signId)).getMessage());
            myActivitySignService.writeOffSign(early);
        } finally {
            InApp.leave();
        }
        // The refused write-off added no second check-in.
        assertEquals(1, checkinService.selectCount(JpaCriteria.builder().eq("signId", signId)));
        // The early sign got its single check-in from the write-off, even without a mini-program
        // account.
        assertEquals(1, checkinService.selectCount(JpaCriteria.builder().eq("signId", early)));
    }

    @Test
    void j07j09j22j26j27TheDemoAppsSeedsServeItsPagesAndCheckInAPaidSignUp() throws Exception {
        String api = "/demo/api/";
        // The demo app and its contents are seeded, not created by the test.
        String ann = signer("demo", newClass("demo"), "Ann");
        assertEquals("[\"News\",\"Jobs\",\"Events\"]", getAs(ann, api + "v1/informationType/get").get("data").toString());
        assertEquals("1", getAs(ann, api + "v1/myConfig/isOpenJieLong").get("data").get("value").asText());
        assertEquals("About the association", getAs(ann, api + "coweb/v1/singleContent/get", "id", "demo-single-content").get("data").get("title").asText());
        String key = post(api + "mobileAdmin/v1/login", "username", "admin", "password", "demo123").get("data").get("wego168SessionKey").asText();
        // The first node of the type-1 category tree has two children in the seeded data.
        assertEquals(2, get(api + "mobileAdmin/v1/category/treeByType", "type", "1", "wego168SessionKey", key).get("data").get(0).get("children").size());

        String signId = sign(ann, "demo", "myActivitySign", "demo-activity", "Acme").get("data").asText();
        // demo-activity is seeded with a fee, so the sign-up must be paid.
        String payId = postAs(ann, api + "coweb/v1/pay", "orderId", signId, "orderType", "3", "mchType", "1").get("data").get("payId").asText();
        assertTrue(wechatPaid("demo", payId, 5000, "demo0merchant0key0for0the0stand0").contains("SUCCESS"));
        // After the payment notice, the paid sign-up has exactly one check-in row.
        assertEquals(1, checkinService.selectCount(JpaCriteria.builder().eq("signId", signId)));
    }
}
