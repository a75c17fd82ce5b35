/*
 * Mini program "my menu" entry stored in coweb_mini_program_app_my_menu, holding a sort number, a
 * display name, a visibility flag and the id of the bound my-menu item.
 */
package com.cyvedex.coweb.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Lombok generates accessors; equals and hashCode also compare the inherited BaseDomain fields.
 */
@Table(name = "coweb_mini_program_app_my_menu")
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@EqualsAndHashCode(callSuper=true)
@ToString
public class MiniProgramAppMyMenu extends BaseDomain {

	private static final long serialVersionUID = -5256844029829842446L;
	
	/**
	 * 菜单排序
	 */
	private Integer seqNum;
	
	/**
	 * 菜单展示名称
	 */
	private String showName;
	
	/**
	 * 是否展示
	 */
	private Boolean isDisplay;
	
	/**
	 * 绑定我的菜单id
	 */
	private String miniProgramMyMenuId;
	

}
