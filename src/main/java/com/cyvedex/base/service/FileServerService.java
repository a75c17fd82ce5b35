/*
 * Finds the current app's file server, creating one on first use from the coweb.file-server host,
 * bucket and region settings injected at startup.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.persistence.FileServerMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The file servers of the apps.
 */
@Service
public class FileServerService extends BaseService<FileServer> {

    @Autowired
    private FileServerMapper mapper;

    @Value("${coweb.file-server.host}")
    private String host;
    @Value("${coweb.file-server.bucket}")
    private String bucket;
    @Value("${coweb.file-server.region}")
    private String region;

    @Override
    public CrudMapper<FileServer> getMapper() {
        return mapper;
    }

    /**
     * The current app's file server; the first call saves one made from the settings.
     */
    public synchronized FileServer ensure() {
        // Ordering by createTime picks the oldest live server when an app has more than one.
        JpaCriteria criteria = JpaCriteria.builder().eq("appId", getAppId()).eq("isDeleted", false).orderBy("createTime");
        FileServer fileServer = select(criteria);
        // The method is synchronized, so two calls on this service instance cannot both find no
        // row and both insert one.
        if (fileServer == null) {
            fileServer = new FileServer();
            fileServer.setHost(host);
            fileServer.setBucket(bucket);
            fileServer.setRegion(region);
            insert(fileServer);
        }
        return fileServer;
    }
}
