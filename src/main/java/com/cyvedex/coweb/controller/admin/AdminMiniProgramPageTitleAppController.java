package com.cyvedex.coweb.controller.admin;

/**
 * Declares no members or annotations, so Spring maps no endpoints from it.
 */
public class AdminMiniProgramPageTitleAppController {}
