/*
 * Hooks StatementHandler.prepare and looks for a Page in the parameter before the statement is
 * prepared. For selects it counts the rows of the same SQL on the same connection with the same
 * bound values, then rewrites the bound SQL with a LIMIT from the page. Statements of other kinds,
 * and statements with no Page, pass through unchanged.
 */
package com.simple.mybatis;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;

/**
 * Pages every XML select whose parameter is a Page (or holds one under a @Param name): counts
 * the rows into page.total, unless the page says not to, and limits the statement to the page.
 */
@Intercepts(@Signature(type = StatementHandler.class, method = "prepare", args = {Connection.class, Integer.class}))
public class PageInterceptor implements Interceptor {

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        StatementHandler handler = (StatementHandler) invocation.getTarget();
        BoundSql boundSql = handler.getBoundSql();
        Page page = findPage(boundSql.getParameterObject());
        MetaObject meta = SystemMetaObject.forObject(handler);
        // Reads the mapped statement through the handler's delegate, only to learn whether the
        // command is a select.
        MappedStatement statement = (MappedStatement) meta.getValue("delegate.mappedStatement");
        if (page == null || statement.getSqlCommandType() != SqlCommandType.SELECT) {
            return invocation.proceed();
        }
        String sql = boundSql.getSql();
        if (page.isCount()) {
            Connection connection = (Connection) invocation.getArgs()[0];
            try (PreparedStatement count = connection.prepareStatement("SELECT COUNT(*) FROM (" + sql + ") page_count")) {
                // Binds the statement's own parameter values to the count query; the wrapped SQL
                // keeps the same placeholders in the same order.
                handler.parameterize(count);
                try (ResultSet rs = count.executeQuery()) {
                    // A count query that returns no row leaves the total at 0.
                    page.setTotal(rs.next() ? rs.getLong(1) : 0);
                }
            }
        }
        // Must follow the count, which wraps the unlimited SQL. With pageNum 3 and pageSize 10,
        // the offset is 20 and " LIMIT 20, 10" is appended before the statement is prepared.
        meta.setValue("delegate.boundSql.sql", sql + " LIMIT " + page.getOffset() + ", " + page.getPageSize());
        return invocation.proceed();
    }

    private Page findPage(Object parameter) {
        if (parameter instanceof Page) {
            return (Page) parameter;
        }
        if (parameter instanceof Map) {
            // Looks only one level into a map of @Param values, and the first Page the map's
            // iteration yields wins.
            for (Object value : ((Map<?, ?>) parameter).values()) {
                if (value instanceof Page) {
                    return (Page) value;
                }
            }
        }
        return null;
    }
}
