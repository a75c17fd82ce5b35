package com.cyvedex.base.domain;

/**
 * A stored file: the server it is kept on, and its path there; the host is filled in from the
 * server when it is read.
 */
public interface Storable {

    String getServerId();

    String getUrl();

    String getHost();

    void setHost(String host);
}
