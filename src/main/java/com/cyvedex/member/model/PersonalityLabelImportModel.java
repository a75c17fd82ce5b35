package com.cyvedex.member.model;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Getter;
import lombok.Setter;

/**
 * A row of the label import sheet: the member's phone and name, and "/"-separated label names.
 */
@Getter
@Setter
public class PersonalityLabelImportModel {

    @Excel(name = "手机号", width = 20)
    private String phone;
    @Excel(name = "姓名", width = 15)
    private String name;
    @Excel(name = "标签", width = 30)
    private String tagName;
}
