package com.cyvedex.member.model;

/**
 * A row of the member-level sheet of the alumni import template.
 */
public class MemberLevelModel {
}
