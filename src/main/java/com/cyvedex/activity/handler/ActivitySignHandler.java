package com.cyvedex.activity.handler;

import com.cyvedex.activity.response.ActivityResponseParam;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.domain.SignParam;
import com.simple.mybatis.Bootmap;

/**
 * What a program adds to activity sign-ups: its own sign-up entry, and hooks the activity module
 * calls after each sign-up with the sign and its answers (field name to value).
 */
public interface ActivitySignHandler {

    ActivityResponseParam sign(SignParam signParam);

    void sign(Sign sign, Bootmap data);

    void setSurveyAnswer(Sign sign, Bootmap data);
}
