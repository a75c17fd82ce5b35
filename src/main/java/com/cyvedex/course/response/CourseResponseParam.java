package com.cyvedex.course.response;

import lombok.Getter;
import lombok.Setter;

/**
 * The outcome of a course sign-up: the sign's id and status.
 */
@Getter
@Setter
public class CourseResponseParam {

    private String id;
    private Integer status;
}
