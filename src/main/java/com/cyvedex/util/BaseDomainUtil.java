package com.cyvedex.util;

import com.cyvedex.domain.BaseDomain;
import com.cyvedex.web.util.GuidGenerator;

import java.util.Date;

public final class BaseDomainUtil {

    private BaseDomainUtil() {
    }

    /**
     * A new id, the app, now as create and update time, and not deleted.
     */
    public static void initBaseDomain(BaseDomain domain, String appId) {
        Date now = new Date();
        domain.setId(GuidGenerator.generate());
        domain.setAppId(appId);
        domain.setCreateTime(now);
        domain.setUpdateTime(now);
        domain.setIsDeleted(false);
    }
}
