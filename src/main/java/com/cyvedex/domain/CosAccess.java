package com.cyvedex.domain;

import lombok.Getter;
import lombok.Setter;

/**
 * The object storage account files are uploaded with: its keys, the bucket and region, the
 * address of the storage service (blank: the region's own), and the public address the stored
 * files are served from.
 */
@Getter
@Setter
public class CosAccess {

    private String secretId;
    private String secretKey;
    private String region;
    private String bucket;
    private String url;
    private String domain;
}
