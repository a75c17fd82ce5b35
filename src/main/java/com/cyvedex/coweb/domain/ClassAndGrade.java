/*
 * Represents one class within an entry year, degree, department and profession, mapped to
 * coweb_class_and_grade. It holds member counts and a join percentage. Lombok generates its
 * getters, setters and toString.
 */
package com.cyvedex.coweb.domain;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * NON_NULL leaves unset fields out of JSON, so missing names or counts simply do not appear.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name="coweb_class_and_grade")
@Getter
@Setter
@ToString
public class ClassAndGrade extends BaseDomain {

    private static final long serialVersionUID = 8086287393742557279L;

    /**
     * Export column 0 in easypoi; the transient names follow as columns 1 to 3.
     */
    @Excel(name = "入学时间", orderNum="0", width = 15.0)
    private String year;

    private String degreeId;

    private String departmentId;

    private String professionId;

    private String className;

    /**
     * Neither count is computed in this class, and percent is not derived from them here.
     */
    private Integer classMemberAmount;

    // 加入班级数量
    private Integer joinMemberAmount;

    // 加入比例
    private Double percent;

    private Integer seqNum;


    @Excel(name = "学位", orderNum="1", width = 15.0)
    @Transient
    private String degreeName;

    @Excel(name = "系别", orderNum = "2", width = 15.0)
    @Transient
    private String departmentName;

    @Excel(name = "专业", orderNum = "3", width = 15.0)
    @Transient
    private String professionName;

    @Transient
    private String grade;
}
