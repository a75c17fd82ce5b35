package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * Where an app's files are stored: the bucket and region of the object storage, and the host
 * that serves them.
 */
@Getter
@Setter
@Table(name = "file_server")
public class FileServer extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String host;
    private String bucket;
    private String region;
}
