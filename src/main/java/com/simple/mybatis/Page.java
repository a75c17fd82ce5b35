package com.simple.mybatis;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.experimental.Delegate;

/**
 * A criteria with paging. It is also the map of values that the XML statements read
 * (#{key}): the request parameters copied in by buildPage, what callers put, and the values of
 * eq and like. A statement whose parameter is a Page is counted and limited by PageInterceptor.
 */
@JsonSerialize(using = Page.PageSerializer.class)
public class Page extends JpaCriteria implements Map<String, Object> {

    public static final int DEFAULT_PAGE_SIZE = 10;

    @Delegate
    private final Map<String, Object> values = new HashMap<>();
    private boolean count = true;
    private long total;
    private List<?> list;

    public Page() {
        setPageNum(1);
        setPageSize(DEFAULT_PAGE_SIZE);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = getString(key);
        return text == null || text.trim().isEmpty() ? null : Integer.valueOf(text.trim());
    }

    /**
     * Equal to this page's own value of the property, when that value is not blank.
     */
    public Page eq(String property) {
        String value = getString(property);
        if (value != null && !value.trim().isEmpty()) {
            super.eq(property, value);
        }
        return this;
    }

    @Override
    public Page eq(String property, Object value) {
        values.put(property, value);
        super.eq(property, value);
        return this;
    }

    /**
     * Like this page's own value of the property, when that value is not blank; the statements
     * that read the value get it wrapped in %.
     */
    public Page like(String property) {
        String value = getString(property);
        if (value != null && !value.trim().isEmpty()) {
            like(property, "%" + value + "%");
        }
        return this;
    }

    @Override
    public Page like(String property, String value) {
        values.put(property, value);
        super.like(property, value);
        return this;
    }

    @Override
    public Page ne(String property, Object value) {
        super.ne(property, value);
        return this;
    }

    @Override
    public Page orderBy(String orderBy) {
        super.orderBy(orderBy);
        return this;
    }

    public int getPageNum() {
        Integer pageNum = getInteger("pageNum");
        return pageNum == null || pageNum < 1 ? 1 : pageNum;
    }

    public void setPageNum(Integer pageNum) {
        values.put("pageNum", pageNum);
    }

    public int getPageSize() {
        Integer pageSize = getInteger("pageSize");
        return pageSize == null || pageSize < 1 ? DEFAULT_PAGE_SIZE : pageSize;
    }

    public void setPageSize(Integer pageSize) {
        values.put("pageSize", pageSize);
    }

    public long getOffset() {
        return (long) (getPageNum() - 1) * getPageSize();
    }

    public boolean isCount() {
        return count;
    }

    public void setCount(boolean count) {
        this.count = count;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<?> getList() {
        return list;
    }

    public void setList(List<?> list) {
        this.list = list;
    }

    /**
     * A page is answered as its paging and rows, never as its map of parameters.
     */
    public static class PageSerializer extends JsonSerializer<Page> {
        @Override
        public void serialize(Page page, JsonGenerator generator, SerializerProvider provider) throws IOException {
            generator.writeStartObject();
            generator.writeNumberField("pageNum", page.getPageNum());
            generator.writeNumberField("pageSize", page.getPageSize());
            generator.writeNumberField("total", page.getTotal());
            generator.writeFieldName("list");
            provider.defaultSerializeValue(page.getList(), generator);
            generator.writeEndObject();
        }
    }
}
