package com.cyvedex.coweb.enums;

public enum ConfigEnum {
	 /**
	  * There are no fields here. Reordering constants changes ordinal(), and renaming one changes
	  * name().
	  */
	 AUTHENTICATE_BG, //认证页背景图
	 AUDIT_BG, //审核信息页背景图
	 GUIDE,//酷校赞关注页面
	 INFORMATION_AUDITED,//资讯审核通过模板设置
	 REGISTER_AUDIT, //注册审核模板
	 COWEB_ABOUT, // 关于我们
	 RELEASE_BY_COWEBS,//院系通知-发布通知-选择酷校
	 INFORMATION_PAGE_TITLE,//资讯-自定义item名称
	 POSTER_TIPS1,//海报弹框文案1
	 POSTER_TIPS2,//海报弹框文案2
}
