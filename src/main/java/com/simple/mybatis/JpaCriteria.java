package com.simple.mybatis;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conditions, assignments and ordering for the generic CRUD statements. Property names are
 * entity properties; the SQL uses their snake_case columns.
 */
public class JpaCriteria {

    /**
     * One condition of the WHERE clause: column operator value.
     */
    public static class Condition {
        private final String property;
        private final String operator;
        private final Object value;

        Condition(String property, String operator, Object value) {
            this.property = property;
            this.operator = operator;
            this.value = value;
        }

        public String getProperty() {
            return property;
        }

        public String getOperator() {
            return operator;
        }

        public Object getValue() {
            return value;
        }
    }

    private final List<Condition> conditions = new ArrayList<>();
    private final Map<String, Object> assignments = new LinkedHashMap<>();
    private String orderBy;
    private String select;

    public static JpaCriteria builder() {
        return new JpaCriteria();
    }

    public JpaCriteria eq(String property, Object value) {
        conditions.add(new Condition(property, "=", value));
        return this;
    }

    public JpaCriteria ne(String property, Object value) {
        conditions.add(new Condition(property, "<>", value));
        return this;
    }

    /**
     * Matches the value anywhere in the column; a value already wrapped in % works the same.
     */
    public JpaCriteria like(String property, String value) {
        conditions.add(new Condition(property, "LIKE", value));
        return this;
    }

    public JpaCriteria in(String property, Object... values) {
        conditions.add(new Condition(property, "IN", values));
        return this;
    }

    /**
     * Raw ORDER BY list; camelCase names become snake_case columns.
     */
    public JpaCriteria orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /**
     * An assignment for updateSelective(JpaCriteria).
     */
    public JpaCriteria set(String property, Object value) {
        assignments.put(property, value);
        return this;
    }

    public JpaCriteria select(String select) {
        this.select = select;
        return this;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public Map<String, Object> getAssignments() {
        return assignments;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getSelect() {
        return select;
    }
}
