/*
 * Builds and updates attachment rows through AttachmentMapper, which BaseService reaches via
 * getMapper. create only fills a new object for a later insert. update reuses create to build a
 * partial row keyed by id and writes it with updateSelective.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.Attachment;
import com.cyvedex.base.persistence.AttachmentMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Banners and ad slots.
 */
@Service
public class AttachmentService extends BaseService<Attachment> {

    @Autowired
    private AttachmentMapper mapper;

    @Override
    public CrudMapper<Attachment> getMapper() {
        return mapper;
    }

    /**
     * A new attachment, not yet saved.
     */
    public static Attachment create(String appId, String categoryId, String name, String href, String url, String note, Integer seqNum,
            Long fileSize) {
        Attachment attachment = new Attachment();
        attachment.setAppId(appId);
        attachment.setCategoryId(categoryId);
        attachment.setName(name);
        attachment.setHref(href);
        attachment.setUrl(url);
        attachment.setNote(note);
        attachment.setSeqNum(seqNum);
        attachment.setFileSize(fileSize);
        return attachment;
    }

    /**
     * Writes the given values to the attachment; a null leaves the stored value.
     */
    public int update(String name, String url, String href, Integer seqNum, String note, Long fileSize, String id) {
        // appId and categoryId are passed as null, so the selective update keeps their stored
        // values.
        Attachment attachment = create(null, null, name, href, url, note, seqNum, fileSize);
        attachment.setId(id);
        // updateTime is always set, so a call with every other value null still writes a change.
        attachment.setUpdateTime(new Date());
        // Returns updateSelective's result unchanged.
        return updateSelective(attachment);
    }
}
