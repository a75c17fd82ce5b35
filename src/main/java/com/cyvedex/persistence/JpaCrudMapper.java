/*
 * Builds the CrudMapper statements for one entity class at run time and runs them through a
 * JdbcTemplate. The table and column names come from EntityMeta, and values always go as ?
 * arguments. Each statement method keeps one argument list that where appends to while it writes
 * the clause, so the ? marks and the arguments stay in the same order. Order text and a Page's
 * limit are pasted into the SQL text instead. Reads go through FieldRowMapper, which fills a new
 * instance by turning each column name into a camel-case property.
 */
package com.cyvedex.persistence;

import com.simple.mybatis.EntityMeta;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.NameUtil;
import com.simple.mybatis.Page;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * The generic statements of CrudMapper for one entity, as parameterised SQL.
 */
public class JpaCrudMapper<T> implements CrudMapper<T> {

    /**
     * Snake-case columns that update never writes, so an update by entity cannot move a row to
     * another app, change its creation time or change its deleted flag.
     */
    private static final List<String> KEPT_ON_UPDATE = List.of("id", "app_id", "create_time", "is_deleted");

    private final Class<T> type;
    private final EntityMeta meta;
    private final JdbcTemplate jdbcTemplate;

    public JpaCrudMapper(Class<T> type, JdbcTemplate jdbcTemplate) {
        this.type = type;
        // Metadata is read once per mapper; every statement uses its table and its column-to-field
        // map.
        this.meta = EntityMeta.of(type);
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public int insert(T entity) {
        StringJoiner columns = new StringJoiner(", ");
        StringJoiner marks = new StringJoiner(", ");
        List<Object> args = new ArrayList<>();
        // Null fields are left out of the column list, so the table's own defaults apply to those
        // columns.
        for (Map.Entry<String, Field> column : meta.getColumns().entrySet()) {
            Object value = meta.get(entity, column.getValue());
            if (value != null) {
                columns.add("`" + column.getKey() + "`");
                marks.add("?");
                args.add(value);
            }
        }
        return jdbcTemplate.update("INSERT INTO " + meta.getTable() + " (" + columns + ") VALUES (" + marks + ")", args.toArray());
    }

    @Override
    public int insertBatch(List<T> list) {
        int rows = 0;
        for (T entity : list) {
            rows += insert(entity);
        }
        return rows;
    }

    @Override
    public T select(JpaCriteria criteria) {
        List<Object> args = new ArrayList<>();
        // LIMIT 1 comes after the order, so with an orderBy the first row in that order is
        // returned; without one the database picks the row.
        List<T> rows = jdbcTemplate.query("SELECT * FROM " + meta.getTable() + where(criteria, args) + orderBy(criteria) + " LIMIT 1",
                new FieldRowMapper<>(type), args.toArray());
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public T selectById(String id) {
        // No is_deleted condition is added, so soft-deleted rows come back too.
        return select(JpaCriteria.builder().eq("id", id));
    }

    @Override
    public int selectCount(JpaCriteria criteria) {
        List<Object> args = new ArrayList<>();
        Integer count = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM " + meta.getTable() + where(criteria, args), Integer.class, args.toArray());
        // COUNT(*) always yields one row; the null check only guards the boxed result.
        return count == null ? 0 : count;
    }

    @Override
    public List<T> selectList(JpaCriteria criteria) {
        return selectList(criteria, type);
    }

    @Override
    public <R> List<R> selectList(JpaCriteria criteria, Class<R> resultType) {
        List<Object> args = new ArrayList<>();
        String sql = "SELECT * FROM " + meta.getTable() + where(criteria, args);
        // A Page is both the criteria and the holder of paging state: its total is written back
        // here, and its offset and size go into the SQL as literals.
        if (criteria instanceof Page) {
            Page page = (Page) criteria;
            if (page.isCount()) {
                // The count wraps the query before ordering and limiting, with the same arguments.
                // For example, 45 matching rows with page size 10 give a total of 45, while the
                // page returns at most 10 rows.
                Long total = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM (" + sql + ") page_count", Long.class, args.toArray());
                page.setTotal(total == null ? 0 : total);
            }
            // MySQL LIMIT offset, count: offset 20 and size 10 return the 21st to 30th rows of the
            // order.
            return jdbcTemplate.query(sql + orderBy(criteria) + " LIMIT " + page.getOffset() + ", " + page.getPageSize(),
                    new FieldRowMapper<>(resultType), args.toArray());
        }
        return jdbcTemplate.query(sql + orderBy(criteria), new FieldRowMapper<>(resultType), args.toArray());
    }

    @Override
    public List<T> selectPage(Page page) {
        return selectList(page);
    }

    @Override
    public int update(T entity) {
        StringJoiner sets = new StringJoiner(", ");
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Field> column : meta.getColumns().entrySet()) {
            // Every other column is written, so a null field clears its column. Only a null
            // update_time is replaced, with now.
            if (!KEPT_ON_UPDATE.contains(column.getKey())) {
                Object value = meta.get(entity, column.getValue());
                sets.add("`" + column.getKey() + "` = ?");
                args.add(value == null && column.getKey().equals("update_time") ? new Date() : value);
            }
        }
        // The id is added last to match the trailing WHERE `id` = ? mark.
        args.add(id(entity));
        return jdbcTemplate.update("UPDATE " + meta.getTable() + " SET " + sets + " WHERE `id` = ?", args.toArray());
    }

    @Override
    public int updateSelective(T entity) {
        StringJoiner sets = new StringJoiner(", ");
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Field> column : meta.getColumns().entrySet()) {
            Object value = meta.get(entity, column.getValue());
            // id is skipped in SET but used in WHERE. Unlike update, app_id, create_time and
            // is_deleted are written here when non-null.
            if (value != null && !column.getKey().equals("id")) {
                sets.add("`" + column.getKey() + "` = ?");
                args.add(value);
            }
        }
        // With nothing to set, no statement runs and 0 rows are reported, since SET with an empty
        // list would not be valid SQL.
        if (args.isEmpty()) {
            return 0;
        }
        args.add(id(entity));
        return jdbcTemplate.update("UPDATE " + meta.getTable() + " SET " + sets + " WHERE `id` = ?", args.toArray());
    }

    @Override
    public int updateSelective(JpaCriteria criteria) {
        StringJoiner sets = new StringJoiner(", ");
        List<Object> args = new ArrayList<>();
        // SET arguments go in before where appends its own, matching the order of the ? marks in
        // the text.
        criteria.getAssignments().forEach((property, value) -> {
            sets.add(column(property) + " = ?");
            args.add(value);
        });
        return jdbcTemplate.update("UPDATE " + meta.getTable() + " SET " + sets + where(criteria, args), args.toArray());
    }

    @Override
    public int delete(JpaCriteria criteria) {
        List<Object> args = new ArrayList<>();
        return jdbcTemplate.update("DELETE FROM " + meta.getTable() + where(criteria, args), args.toArray());
    }

    @Override
    public int deleteById(String id) {
        return jdbcTemplate.update("DELETE FROM " + meta.getTable() + " WHERE `id` = ?", id);
    }

    @Override
    public int updateDelete(String id) {
        // is_deleted and update_time change in one statement; the row stays readable through
        // selectById.
        return jdbcTemplate.update("UPDATE " + meta.getTable() + " SET `is_deleted` = 1, `update_time` = ? WHERE `id` = ?", new Date(), id);
    }

    private Object id(T entity) {
        // Finds the field of the id column; an entity type without one cannot be updated by id.
        Field id = meta.getColumns().get("id");
        if (id == null) {
            throw new UnsupportedOperationException(type.getName() + " has no id");
        }
        return meta.get(entity, id);
    }

    private static String column(String property) {
        // Backtick quoting lets column names that are SQL keywords still work.
        return "`" + NameUtil.toSnake(property) + "`";
    }

    private static String where(JpaCriteria criteria, List<Object> args) {
        // Null criteria or an empty condition list give no WHERE clause, so the statement reaches
        // every row.
        if (criteria == null || criteria.getConditions().isEmpty()) {
            return "";
        }
        // Conditions are joined only with AND. The WHERE prefix is written once at least one
        // condition is added, which the check above ensures.
        StringJoiner where = new StringJoiner(" AND ", " WHERE ", "");
        for (JpaCriteria.Condition condition : criteria.getConditions()) {
            String column = column(condition.getProperty());
            Object value = condition.getValue();
            switch (condition.getOperator()) {
                case "IN":
                    // IN expects an Object[] value. Each element gets its own ? and argument, so
                    // [a, b] gives `col` IN (?, ?).
                    Object[] values = (Object[]) value;
                    StringJoiner marks = new StringJoiner(", ", "(", ")");
                    for (Object item : values) {
                        marks.add("?");
                        args.add(item);
                    }
                    where.add(values.length == 0 ? "1 = 0" : column + " IN " + marks);
                    break;
                case "LIKE":
                    where.add(column + " LIKE CONCAT('%', ?, '%')");
                    args.add(value);
                    break;
                default:
                    // A null can't be compared through ?, so the = operator becomes IS NULL, any
                    // other operator becomes IS NOT NULL, and no argument is added.
                    if (value == null) {
                        where.add(column + ("=".equals(condition.getOperator()) ? " IS NULL" : " IS NOT NULL"));
                    } else {
                        where.add(column + " " + condition.getOperator() + " ?");
                        args.add(value);
                    }
            }
        }
        return where.toString();
    }

    private static String orderBy(JpaCriteria criteria) {
        // The order text is snake-cased and pasted in, not bound, since ORDER BY can't take a ?
        // for a column name. Blank text adds nothing.
        return criteria == null || criteria.getOrderBy() == null || criteria.getOrderBy().trim().isEmpty()
                ? "" : " ORDER BY " + NameUtil.toSnake(criteria.getOrderBy());
    }

    /**
     * Reads a row into a new instance, column by column, into the matching properties.
     */
    static class FieldRowMapper<R> implements RowMapper<R> {
        private final Class<R> type;
        private final EntityMeta meta;

        FieldRowMapper(Class<R> type) {
            this.type = type;
            this.meta = EntityMeta.of(type);
        }

        @Override
        public R mapRow(ResultSet rs, int rowNum) throws SQLException {
            // instantiateClass calls the type's no-argument constructor, so every mapped type
            // needs one.
            R row = org.springframework.beans.BeanUtils.instantiateClass(type);
            ResultSetMetaData columns = rs.getMetaData();
            for (int i = 1; i <= columns.getColumnCount(); i++) {
                // Each column label is turned to camel case. A column with no matching property,
                // such as an extra column when a table is read into a smaller type, is skipped.
                String property = NameUtil.toCamel(JdbcUtils.lookupColumnName(columns, i));
                Field field = meta.getProperty(property);
                if (field == null) {
                    continue;
                }
                // getResultSetValue reads the column as the field's Java type before it is set.
                meta.set(row, field, JdbcUtils.getResultSetValue(rs, i, field.getType()));
            }
            return row;
        }
    }
}
