/*
 * Gives MyBatis the CRUD queries for Course rows through CrudMapper and declares no queries of its
 * own.
 */
package com.cyvedex.course.persistence;

import com.cyvedex.course.domain.Course;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface CourseMapper extends CrudMapper<Course> {
}
