package com.cyvedex.coweb.domain;

import com.cyvedex.domain.BaseDomain;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import lombok.Getter;
import lombok.Setter;

/**
 * 小程序“我的”菜单: an entry of the platform's menu (appId "0"); each app shows it under its own
 * name, order and display flag (MiniProgramAppMyMenu).
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "coweb_mini_program_my_menu")
public class MiniProgramMyMenu extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String title;
    private String icon;
    /**
     * The mini-program page the entry opens.
     */
    private String path;
    private Integer seqNum;

    @Transient
    private Boolean isDisplay;
    @Transient
    private String showName;
    /**
     * The app's order of the entry.
     */
    @Transient
    private Integer seqNum2;
    @Transient
    private String miniProgramMyMenuId;
}
