/*
 * Offers only the inherited CRUD queries over sensitive_word rows and declares none of its own.
 */
package com.cyvedex.bbs.persistence;

import com.cyvedex.bbs.domain.SensitiveWord;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface SensitiveWordMapper extends CrudMapper<SensitiveWord> {
}
