package com.cyvedex.persistence;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;

import java.util.List;

/**
 * Generic CRUD of one entity. A @MyBatisJpaMapper interface that extends it gets these
 * statements built from the entity's @Table and fields (JpaCrudMapper); nothing filters rows
 * that the criteria does not name.
 */
public interface CrudMapper<T> {

    /**
     * Inserts the non-null fields.
     */
    int insert(T entity);

    int insertBatch(List<T> list);

    /**
     * The first matching row, or null.
     */
    T select(JpaCriteria criteria);

    /**
     * By id, soft-deleted rows included.
     */
    T selectById(String id);

    int selectCount(JpaCriteria criteria);

    /**
     * Never null; a Page is paged.
     */
    List<T> selectList(JpaCriteria criteria);

    /**
     * The entity's rows read into another type, by matching property names.
     */
    <R> List<R> selectList(JpaCriteria criteria, Class<R> resultType);

    List<T> selectPage(Page page);

    /**
     * Writes every column by id, nulls included, except id, appId, createTime and isDeleted;
     * a null updateTime becomes now.
     */
    int update(T entity);

    /**
     * Writes the non-null fields by id.
     */
    int updateSelective(T entity);

    /**
     * Writes the criteria's assignments to every row it matches.
     */
    int updateSelective(JpaCriteria criteria);

    int delete(JpaCriteria criteria);

    int deleteById(String id);

    /**
     * Soft delete: isDeleted = true.
     */
    int updateDelete(String id);
}
