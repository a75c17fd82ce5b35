package com.cyvedex.util;

import com.cyvedex.domain.CosAccess;

import org.springframework.core.env.Environment;

/**
 * Accounts of outside services read from the settings.
 */
public final class EnvironmentUtil {

    private EnvironmentUtil() {
    }

    /**
     * The object storage account of the settings coweb.cos.*; null when it has no keys or bucket.
     */
    public static CosAccess createCosAccess(Environment env) {
        CosAccess access = new CosAccess();
        access.setSecretId(env.getProperty("coweb.cos.secret-id"));
        access.setSecretKey(env.getProperty("coweb.cos.secret-key"));
        access.setRegion(env.getProperty("coweb.cos.region"));
        access.setBucket(env.getProperty("coweb.cos.bucket"));
        access.setUrl(env.getProperty("coweb.cos.url"));
        access.setDomain(env.getProperty("coweb.cos.domain"));
        if (StringUtil.isBlank(access.getSecretId()) || StringUtil.isBlank(access.getSecretKey()) || StringUtil.isBlank(access.getBucket())) {
            return null;
        }
        return access;
    }
}
