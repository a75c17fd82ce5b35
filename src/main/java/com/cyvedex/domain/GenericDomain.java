package com.cyvedex.domain;

import java.io.Serializable;

/**
 * The root of every stored entity.
 */
public abstract class GenericDomain implements Serializable {

    private static final long serialVersionUID = 1L;
}
