/*
 * A HashMap whose put renames keys and whose typed getters coerce whatever value a row or caller
 * stored. getInteger and getBoolean accept numbers, booleans and text, and getDate turns a
 * LocalDateTime into a Date.
 */
package com.simple.mybatis;

import java.util.Date;
import java.util.HashMap;

/**
 * A loose row or response object. Keys put in snake_case (column labels of XML results) are
 * kept in camelCase, the form that callers read.
 */
public class Bootmap extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    @Override
    public Object put(String key, Object value) {
        // Only an underscore after the first character triggers renaming: "user_name" is stored as
        // "userName", while "_id" and "name" stay as they are.
        return super.put(key != null && key.indexOf('_') > 0 ? NameUtil.toCamel(key) : key, value);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String key) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        String text = value.toString().trim();
        // Blank text gives null, but text that is not a whole number, such as "1.5", throws
        // NumberFormatException.
        return text.isEmpty() ? null : Integer.valueOf(text);
    }

    public Boolean getBoolean(String key) {
        Object value = get(key);
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String text = value.toString().trim();
        // Only "1" and "true" in any letter case are true; any other text, such as "yes", is
        // false.
        return "1".equals(text) || Boolean.parseBoolean(text);
    }

    public Date getDate(String key) {
        Object value = get(key);
        if (value instanceof java.time.LocalDateTime) {
            return java.sql.Timestamp.valueOf((java.time.LocalDateTime) value);
        }
        // Any stored value that is neither a Date nor a LocalDateTime makes this cast throw
        // ClassCastException.
        return (Date) value;
    }
}
