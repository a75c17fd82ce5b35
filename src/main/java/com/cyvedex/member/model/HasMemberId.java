package com.cyvedex.member.model;

/**
 * Anything that belongs to a member.
 */
public interface HasMemberId {

    String getMemberId();
}
