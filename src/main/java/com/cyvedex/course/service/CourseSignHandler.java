package com.cyvedex.course.service;

import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.domain.SignParam;
import com.cyvedex.course.response.CourseResponseParam;
import com.simple.mybatis.Bootmap;

import javax.servlet.http.HttpServletRequest;

/**
 * What a program adds to course sign-ups: its own sign-up entry, and a hook the course module
 * calls after each sign-up with the sign and its answers (field name to value).
 */
public interface CourseSignHandler {

    CourseResponseParam sign(SignParam signParam, HttpServletRequest request);

    void sign(Sign sign, Bootmap data);
}
