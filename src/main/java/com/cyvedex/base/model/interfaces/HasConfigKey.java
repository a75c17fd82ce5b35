package com.cyvedex.base.model.interfaces;

/**
 * Names the config that goes with it.
 */
public interface HasConfigKey {

    String getKey();
}
