package com.cyvedex.base.domain;

/**
 * Something members may praise (like).
 */
public interface Praisable {
}
