package com.cyvedex.base.service;

import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.domain.Storable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Completes stored files with the host of their server.
 */
@Service
public class StorableService {

    @Autowired
    private FileServerService fileServerService;

    /**
     * Sets the host of the file's server on it; a file on no known server keeps its host.
     */
    public void assembleHost(Storable storable) {
        FileServer fileServer = storable.getServerId() == null ? null : fileServerService.selectById(storable.getServerId());
        if (fileServer != null) {
            storable.setHost(fileServer.getHost());
        }
    }
}
