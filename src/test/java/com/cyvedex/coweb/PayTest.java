/*
 * Each test builds a fresh mini-program app, registers a merchant of one gateway type with
 * merchant(), binds a member with boundTo and drives the pay endpoints as that member. Gateway
 * notices are simulated with wechatPaid or notice, signed with MERCHANT_KEY or a wrong key, and
 * valid notices are sent twice wherever a once-only effect is checked. Results are read back both
 * through the API and through the autowired services, which query the store directly.
 */
package com.cyvedex.coweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.coweb.service.MembershipRecordService;
import com.cyvedex.member.domain.MemberLevel;
import com.cyvedex.member.domain.MemberLevelJoin;
import com.cyvedex.member.service.impl.MemberLevelJoinService;
import com.cyvedex.member.service.impl.MemberLevelService;
import com.cyvedex.wxpay.service.WxpayConfigService;
import com.fasterxml.jackson.databind.JsonNode;
import com.simple.mybatis.JpaCriteria;

import java.time.Year;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * J15, J16, J17, J37, S04, S08: orders are paid through the app's gateway, which answers the
 * parameters of wx.requestPayment and leaves the payment unpaid; the gateway's signed notice of
 * payment completes the order once; only paid payments are in the history.
 */
class PayTest extends AlumniSessionTest {

    /**
     * Used to remove the app's merchant config so a merchant of another gateway type can be
     * registered in its place.
     */
    @Autowired
    private WxpayConfigService wxpayConfigService;
    @Autowired
    private MembershipRecordService membershipRecordService;
    @Autowired
    private MemberLevelService memberLevelService;
    @Autowired
    private MemberLevelJoinService memberLevelJoinService;

    /**
     * Checks the shape of wx.requestPayment parameters: package holds a prepay id starting
     * "prepay_id=wx", and paySign is exactly 32 uppercase hex digits.
     */
    private static void assertPayable(JsonNode parameters) {
        assertTrue(parameters.get("package").asText().startsWith("prepay_id=wx"), parameters.toString());
        assertTrue(parameters.get("paySign").asText().matches("[0-9A-F]{32}"));
    }

    @Test
    void j15j17s04MembershipIsOpenedByItsSignedNoticeOnceAndListedOnlyOncePaid() throws Exception {
        String app = newMiniProgramApp();
        String api = "/" + app + "/api/";
        merchant(app, "WECHAT");
        // Membership costs 10000 in the amount unit the notices use; the same number is sent as
        // the paid amount and read back from the history.
        config(app, "membership_amount", "10000");
        String me = boundTo(app, newClass(app), "李雷", newPhone());
        String year = Year.now().toString();

        // 1999 is refused as a year, with an error message in place of data.
        assertEquals("错误的年份", postAs(me, api + "v1/membershipOrder/pay", "openYear", "1999").get("message").asText());
        // This call creates the order and returns its payment parameters together; its payId is
        // the one the notices below refer to.
        JsonNode thisYear = postAs(me, api + "v1/membershipOrder/pay", "openYear", year).get("data");
        assertPayable(thisYear);
        // create only makes next year's order, which is then paid through the generic coweb pay
        // endpoint.
        String order = postAs(me, api + "v1/membershipOrder/create", "openYear", String.valueOf(Year.now().getValue() + 1)).get("data").asText();

        // Unknown orderType 9, an empty orderId, and mchType 2, for which no merchant config was
        // registered, are each refused with their own message.
        assertEquals("错误的订单类型", postAs(me, api + "coweb/v1/pay", "orderId", order, "orderType", "9", "mchType", "1").get("message").asText());
        assertEquals("订单id不能为空", postAs(me, api + "coweb/v1/pay", "orderId", "", "orderType", "1", "mchType", "1").get("message").asText());
        assertEquals("未正确配置支付配置", postAs(me, api + "coweb/v1/pay", "orderId", order, "orderType", "1", "mchType", "2").get("message").asText());
        // orderType 1 is the membership order and mchType 1 the merchant registered above.
        JsonNode parameters = postAs(me, api + "coweb/v1/pay", "orderId", order, "orderType", "1", "mchType", "1", "payReturnUrl", "pages/mine").get("data");
        assertPayable(parameters);
        assertEquals(order, parameters.get("orderId").asText());

        String payId = thisYear.get("payId").asText();
        // Counted before any notice so that exactly one new record can be checked afterwards.
        int records = membershipRecordService.selectCount(JpaCriteria.builder().eq("appId", app));
        // A notice signed with the wrong key and one naming an unknown pay id are both answered
        // with FAIL.
        assertTrue(wechatPaid(app, payId, 10000, "wrong-key").contains("FAIL"));
        assertTrue(wechatPaid(app, "no-such-pay", 10000, MERCHANT_KEY).contains("FAIL"));
        // Until a valid notice arrives the payment stays unpaid, so the history is empty.
        assertEquals(0, getAs(me, api + "v1/myPay/page", "orderType", "1").get("data").get("list").size());
        // The same valid notice is answered SUCCESS twice, yet the record count rises by only one.
        assertTrue(wechatPaid(app, payId, 10000, MERCHANT_KEY).contains("SUCCESS"));
        assertTrue(wechatPaid(app, payId, 10000, MERCHANT_KEY).contains("SUCCESS"));

        assertEquals(records + 1, membershipRecordService.selectCount(JpaCriteria.builder().eq("appId", app)));
        // The record holds this year, paid by notice; next year's order was never notified.
        assertEquals(year, getAs(me, api + "v1/membershipRecord/get").get("data").get("openList").get(0).asText());
        assertTrue(getAs(me, api + "v1/contacts/get").get("data").get("isMembership").asBoolean());
        JsonNode paid = getAs(me, api + "v1/myPay/page", "orderType", "1").get("data").get("list");
        assertEquals(1, paid.size());
        assertEquals(10000, paid.get(0).get("amount").asInt());
    }

    @Test
    void j16s04ADonationPaidThroughSwiftpassIsRecordedWithItsCertificateAndAnUnknownGatewayIsRefused() throws Exception {
        String app = newMiniProgramApp();
        String api = "/" + app + "/api/";
        merchant(app, "SWIFTPASS");
        String me = boundTo(app, newClass(app), "韩梅梅", newPhone());
        // The credential template ends with a currency sign, and the far endTime keeps the
        // donation open.
        post(api + "admin/v1/donate/insert", "title", "Library", "content", "<p>Books</p>", "sponsor", "Alumni",
                "credentialContent", "Thanks for ￥", "endTime", "2099-12-31");
        String donate = getAs(me, api + "v1/donate/page").get("data").get("list").get(0).get("id").asText();

        // Creating a donation order without isAnonymity is refused.
        assertEquals("请选择是否匿名", postAs(me, api + "v1/donateOrder/create", "sourceId", donate, "isContacts", "true", "phone", "13800000000", "donator", "Han", "amount", "1000").get("message").asText());
        String order = postAs(me, api + "v1/donateOrder/create", "sourceId", donate, "isContacts", "true", "isAnonymity", "false",
                "donator", "Han", "phone", "13800000000", "amount", "1000").get("data").asText();
        // orderType 2 is the donation order.
        JsonNode parameters = postAs(me, api + "coweb/v1/pay", "orderId", order, "orderType", "2", "mchType", "1").get("data");
        assertPayable(parameters);
        String payId = parameters.get("payId").asText();

        // The swiftpass notice is sent as key-value fields; signed with the wrong key it is
        // answered "fail" and writes no record.
        assertEquals("fail", notice(app, "swiftpass", "wrong-key", "status", "0", "result_code", "0", "pay_result", "0",
                "out_trade_no", payId, "total_fee", "1000", "transaction_id", "7001"));
        assertEquals("捐赠记录不存在", getAs(me, api + "v1/donateRecord/getCredential", "orderId", order).get("message").asText());
        assertEquals("success", notice(app, "swiftpass", MERCHANT_KEY, "status", "0", "result_code", "0", "pay_result", "0",
                "out_trade_no", payId, "total_fee", "1000", "transaction_id", "7001"));

        assertEquals(1, getAs(me, api + "v1/donateRecord/page", "sourceId", donate).get("data").get("total").asInt());
        JsonNode credential = getAs(me, api + "v1/donateRecord/getCredential", "orderId", order).get("data");
        assertEquals("Han", credential.get("donator").asText());
        // The order amount 1000 is rendered as 10.00 after the template text, that is 1000 divided
        // by 100 with two decimals.
        assertEquals("Thanks for 10.00", credential.get("credentialContent").asText());

        // Removing the WECHAT-type config found for the app lets the ALIPAY merchant take its
        // place.
        wxpayConfigService.deleteById(wxpayConfigService.selectMostSuitableOne(app, 1).getId());
        merchant(app, "ALIPAY");
        // A gateway type the pay endpoint has no handler for is refused with a message naming it.
        assertEquals("不支持的支付方式: ALIPAY", postAs(me, api + "coweb/v1/pay", "orderId", order, "orderType", "2", "mchType", "1").get("message").asText());
    }

    @Test
    void s08AMemberLevelFeeRunsThePayHandlersAndItsSignedNoticeJoinsTheLevelOnce() throws Exception {
        String app = newMiniProgramApp();
        String pay = "/" + app + "/api/v1/memberLevelFeeOrder/pay";
        merchant(app, "WECHAT");
        String me = boundTo(app, newClass(app), "李雷", newPhone());
        // The level inserts run between InApp.request(app) and InApp.leave(); the pay endpoint
        // later finds them by id in this app.
        InApp.request(app);
        // A level with no fee set, which the pay endpoint refuses as needing no payment.
        MemberLevel free = new MemberLevel();
        free.setName("Member");
        memberLevelService.insert(free);
        MemberLevel council = new MemberLevel();
        council.setName("Council");
        // The fee 20000 matches the amount sent in the notices below.
        council.setFee(20000);
        memberLevelService.insert(council);
        InApp.leave();

        assertEquals("会员等级id不能为空", postAs(me, pay, "memberLevelId", "").get("message").asText());
        assertEquals("该会员等级无需缴费", postAs(me, pay, "memberLevelId", free.getId()).get("message").asText());
        // An id belonging to no level of this app is refused as not found.
        assertEquals("会员等级不存在", postAs(me, pay, "memberLevelId", "demo-level-council").get("message").asText());
        // A blank name leaves the contact's name unchanged, while company and position are
        // written, as the reads below check.
        JsonNode parameters = postAs(me, pay, "memberLevelId", council.getId(), "name", " ", "company", "Acme", "position", "CTO").get("data");
        assertPayable(parameters);
        JsonNode contact = getAs(me, "/" + app + "/api/v1/contacts/get").get("data");
        assertEquals("李雷", contact.get("name").asText());
        assertEquals("Acme", contact.get("company").asText());
        assertEquals("CTO", contact.get("position").asText());

        String payId = parameters.get("payId").asText();
        assertTrue(wechatPaid(app, payId, 20000, MERCHANT_KEY).contains("SUCCESS"));
        // Sent twice, yet exactly one join is expected.
        assertTrue(wechatPaid(app, payId, 20000, MERCHANT_KEY).contains("SUCCESS"));
        List<MemberLevelJoin> joins = memberLevelJoinService.selectList(JpaCriteria.builder().eq("memberId", memberIdOf(me)));
        assertEquals(1, joins.size());
        assertEquals(council.getId(), joins.get(0).getMemberLevelId());
        assertEquals(app, joins.get(0).getAppId());
        // The join is stored with status 1 once paid.
        assertEquals(1, joins.get(0).getStatus());
    }

    @Test
    void j37AdminOpensAMembershipForTheYear() throws Exception {
        String app = newMiniProgramApp();
        String admin = "/" + app + "/api/admin/v1/membership/";
        String phone = newPhone();
        // The student number S1 is what getRecord looks up below.
        newContact(app, newClass(app), "Ann", phone, "S1");
        String contact = get("/" + app + "/api/admin/v1/contacts/page", "phone", phone).get("data").get("list").get(0).get("id").asText();

        // 2000 is refused as a year.
        assertEquals("错误的年份", post(admin + "open", "contactsId", contact, "openYear", "2000", "amount", "10000").get("message").asText());
        assertEquals(200, post(admin + "open", "contactsId", contact, "openYear", Year.now().toString(), "amount", "10000").get("code").asInt());
        assertEquals(Year.now().toString(), get(admin + "getRecord", "studentId", "S1").get("data").get("openList").get(0).asText());
        // Opening by the admin also leaves one membership order carrying the amount given.
        JsonNode orders = get("/" + app + "/api/admin/v1/membershipOrder/page").get("data");
        assertEquals(1, orders.get("total").asInt());
        assertEquals(10000, orders.get("list").get(0).get("amount").asInt());
    }
}
