/*
 * Serves Course rows through the inherited BaseService operations. Its one override, getMapper,
 * hands BaseService the injected CourseMapper that those operations run on.
 */
package com.cyvedex.course.service;

import com.cyvedex.course.domain.Course;
import com.cyvedex.course.persistence.CourseMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Courses.
 */
@Service
public class CourseService extends BaseService<Course> {

    @Autowired
    private CourseMapper mapper;

    @Override
    public CrudMapper<Course> getMapper() {
        return mapper;
    }
}
