/*
 * Runs one course sign-up for the session's member. It loads the course named by the sign
 * parameter and refuses it unless the course is live, released and belongs to the current app. It
 * then records the sign with SignService and builds the answers from the same sign data. Finally
 * it passes the sign and answers to each registered CourseSignHandler, in order, and returns the
 * sign's id and status.
 */
package com.cyvedex.course.provider;

import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.domain.SignParam;
import com.cyvedex.base.enums.SourceTypeEnum;
import com.cyvedex.base.service.SignService;
import com.cyvedex.course.domain.Course;
import com.cyvedex.course.response.CourseResponseParam;
import com.cyvedex.course.service.CourseService;
import com.cyvedex.course.service.CourseSignHandler;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.web.AppContext;
import com.simple.mybatis.Bootmap;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Signs the session's member up to a released course of the app (courses are free); every
 * CourseSignHandler gets the sign and its answers afterwards.
 */
@Component
public class CourseProvider {

    @Autowired
    private CourseService courseService;
    @Autowired
    private SignService signService;
    /**
     * ObjectProvider allows zero or several handlers to be registered; with none, the sign-up
     * still completes.
     */
    @Autowired
    private ObjectProvider<CourseSignHandler> signHandlers;

    public CourseResponseParam sign(SignParam signParam, HttpServletRequest request) {
        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        Course course = courseService.selectById(signParam.getSourceId());
        // A null isRelease counts as not released. Every refusal gives the same message, so a
        // caller cannot tell a missing course from a deleted, unreleased or other app's one.
        Shift.throwsIfInvalid(course == null || course.getIsDeleted() || !Boolean.TRUE.equals(course.getIsRelease())
                || !course.getAppId().equals(AppContext.getAppId()), "课程不存在");
        Sign sign = signService.sign(memberId, course.getId(), SourceTypeEnum.COURSE.getIndex(), 0, signParam.getSignDataList(), course.getAppId());
        Bootmap data = signService.answers(signParam.getSignDataList());
        // orderedStream follows the handlers' Ordered or @Order values, and the handlers only run
        // once the sign has been recorded.
        signHandlers.orderedStream().forEach(handler -> handler.sign(sign, data));
        CourseResponseParam response = new CourseResponseParam();
        response.setId(sign.getId());
        response.setStatus(sign.getStatus());
        return response;
    }
}
