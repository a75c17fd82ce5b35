/*
 * MyBatis mapper for ClassAndGrade. It has two list queries scoped by appId and isDeleted, three
 * statements that replace an old class name with a new one under a degree, department or
 * profession id, and a single lookup by degree id, department name and year.
 */
package com.cyvedex.coweb.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.coweb.domain.ClassAndGrade;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface ClassAndGradeMapper extends CrudMapper<ClassAndGrade> {
 
	/**
	 * Returns plain strings, not ClassAndGrade objects.
	 */
	List<String> selectClassIdAndNameList(@Param("appId") String appId, @Param("isDeleted") Boolean isDeleted);

	List<ClassAndGrade> selectClassAndGradeRank(@Param("appId") String appId, @Param("isDeleted") Boolean isDeleted);
	
	void replaceClassNameByDegreeId(@Param("degreeId") String id, @Param("oldName") String oldName, @Param("newName") String newName);
	
	void replaceClassNameByDepartmentId(@Param("departmentId") String id, @Param("oldName") String oldName, @Param("newName") String newName);
	
	void replaceClassNameByProfessionId(@Param("professionId") String id, @Param("oldName") String oldName, @Param("newName") String newName);
	
	ClassAndGrade selectByDegreeId(@Param("degreeId") String degreeId, @Param("departmentName") String departmentName, @Param("year") String year);
	
	
}
