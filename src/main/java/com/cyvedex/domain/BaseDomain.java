/*
 * Common columns of each tenant row: id, owning app, deletion flag and creation and update times.
 */
package com.cyvedex.domain;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * The columns every tenant table shares.
 */
@Getter
@Setter
public class BaseDomain extends GenericDomain {

    private static final long serialVersionUID = 1L;

    private String id;
    private String appId;
    private Boolean isDeleted;
    private Date createTime;
    private Date updateTime;
}
