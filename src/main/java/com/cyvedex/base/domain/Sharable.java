package com.cyvedex.base.domain;

/**
 * Something members may share.
 */
public interface Sharable {
}
