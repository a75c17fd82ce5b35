/*
 * Forwards each CRUD call to the CrudMapper that a subclass returns from getMapper, adding only
 * null and empty handling for lists. BaseService overrides insert and insertBatch to prepare
 * entities before they reach the mapper.
 */
package com.cyvedex.service;

import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;

import java.util.Collections;
import java.util.List;

/**
 * Generic CRUD through the entity's mapper. Inserts take the entity as it is.
 */
public abstract class CrudService<T> {

    /**
     * Called on every operation; a null return would fail each call with a NullPointerException.
     */
    public abstract CrudMapper<T> getMapper();

    public int insert(T entity) {
        return getMapper().insert(entity);
    }

    public int insertBatch(List<T> list) {
        // A null or empty list returns 0 without reaching the mapper.
        return list == null || list.isEmpty() ? 0 : getMapper().insertBatch(list);
    }

    public T select(JpaCriteria criteria) {
        return getMapper().select(criteria);
    }

    public T selectById(String id) {
        return getMapper().selectById(id);
    }

    public int selectCount(JpaCriteria criteria) {
        return getMapper().selectCount(criteria);
    }

    public List<T> selectList(JpaCriteria criteria) {
        List<T> list = getMapper().selectList(criteria);
        // Turns a null result from the mapper into an empty list, so callers can always iterate.
        return list == null ? Collections.emptyList() : list;
    }

    public <R> List<R> selectList(JpaCriteria criteria, Class<R> resultType) {
        // Unlike selectList(criteria), the result is passed through without a null check.
        return getMapper().selectList(criteria, resultType);
    }

    public List<T> selectPage(Page page) {
        return getMapper().selectPage(page);
    }

    public int update(T entity) {
        return getMapper().update(entity);
    }

    public int updateSelective(T entity) {
        return getMapper().updateSelective(entity);
    }

    public int updateDelete(String id) {
        // Soft delete that keeps the row, as opposed to deleteById, which removes it.
        return getMapper().updateDelete(id);
    }

    public int deleteById(String id) {
        return getMapper().deleteById(id);
    }
}
