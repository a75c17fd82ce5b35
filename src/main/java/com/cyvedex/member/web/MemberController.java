/*
 * Logs a member in from the mini-program. The request's code is exchanged with WeChat for an
 * openId, using the current app's mini-program credentials. The openId's account is then found or
 * created, and three cache entries keyed by the HTTP session id are written for SessionUtil to
 * read. The login handlers run, and the session id, member id and bind status are returned.
 * Optional handler beans run in list order, and the creation handlers run only for a newly created
 * account.
 */
package com.cyvedex.member.web;

import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.handler.MemberAccountCreatedHandler;
import com.cyvedex.member.service.MemberLoginHandler;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.api.IWechatMiniProgramSession;
import com.cyvedex.wechat.model.login.WechatMiniProgramLogin;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;
import com.simple.mybatis.Bootmap;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The mini-program login: the wx.login code gives the openId, whose account is found or made;
 * the answer's sessionId goes back as header WPGSESSID on every later call.
 */
@RestController
public class MemberController extends SimpleController {

    /**
     * All three login cache entries share this one-hour life, so they expire together.
     */
    private static final long SESSION_SECONDS = 3600;

    @Autowired
    private WxAppService wxAppService;
    @Autowired
    private IWechatMiniProgramSession wechatMiniProgramSession;
    @Autowired
    private MemberAccountService memberAccountService;
    @Autowired
    private MemberService memberService;
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;
    /**
     * With no handler beans, Spring leaves these empty lists in place, so the loops below do
     * nothing.
     */
    @Autowired(required = false)
    private List<MemberAccountCreatedHandler> accountCreatedHandlers = List.of();
    @Autowired(required = false)
    private List<MemberLoginHandler> loginHandlers = List.of();

    @PostMapping("/api/v1/member/getSessionByProgram")
    public RestResponse getSessionByProgram(String code, HttpServletRequest request) {
        Checker.checkBlank(code, "code");
        WxApp wxApp = wxAppService.getCacheByAppId(getAppId(), WxAppServiceTypeEnum.MINI_PROGRAM.value());
        Shift.throwsIfNull(wxApp, "未配置小程序");
        WechatMiniProgramLogin login = wechatMiniProgramSession.exchangeSessionByCode(wxApp.getWxAppId(), wxApp.getWxAppSecret(), code);
        Shift.throwsIfNull(login, "微信登录失败，请重新进入小程序");
        String openId = login.getOpenId();
        MemberAccount account = memberAccountService.selectByUsername(openId);
        if (account == null) {
            // createMiniProgramAccount stores a member, a profile and an unbound account. Its
            // handlers see that account before the session is cached.
            account = memberAccountService.createMiniProgramAccount(openId);
            for (MemberAccountCreatedHandler handler : accountCreatedHandlers) {
                handler.doAfterCreate(account, request);
            }
        }
        // getSession() creates a session if needed, and its id becomes the client's WPGSESSID for
        // later calls.
        String sessionId = request.getSession().getId();
        // These are written before the login handlers run. So a handler that uses SessionUtil in
        // this request without a header falls back to this session id and finds the member.
        simpleRedisTemplate.set(SessionUtil.SESSION_HEADER + sessionId, account, SESSION_SECONDS);
        simpleRedisTemplate.setStringEx(SessionUtil.MEMBER_ID_KEY + sessionId, account.getMemberId(), SESSION_SECONDS);
        simpleRedisTemplate.setStringEx(SessionUtil.OPEN_ID_KEY + sessionId, openId, SESSION_SECONDS);

        Bootmap parameters = new Bootmap();
        parameters.put("code", code);
        parameters.put("openId", openId);
        // The member is loaded by the account's member id after any creation above, so the
        // handlers get the stored row.
        Member member = memberService.selectById(account.getMemberId());
        for (MemberLoginHandler handler : loginHandlers) {
            handler.login(member, parameters);
        }
        Bootmap answer = new Bootmap();
        answer.put("sessionId", sessionId);
        answer.put("memberId", account.getMemberId());
        answer.put("bindStatus", account.getBindStatus());
        return RestResponse.success(answer);
    }
}
