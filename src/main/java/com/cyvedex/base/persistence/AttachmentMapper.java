/*
 * Gives attachments the inherited CrudMapper operations and adds no queries of its own.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.Attachment;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface AttachmentMapper extends CrudMapper<Attachment> {
}
