/*
 * Wraps the mapper that the parent factory creates in a JDK proxy. Calls declared on CrudMapper go
 * to a JpaCrudMapper for the entity type the interface gives CrudMapper. That JpaCrudMapper runs
 * on a JdbcTemplate over the session's data source. Every other interface method goes to the
 * MyBatis mapper.
 */
package com.simple.mybatis;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.persistence.JpaCrudMapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.mybatis.spring.mapper.MapperFactoryBean;
import org.springframework.core.ResolvableType;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Creates a @MyBatisJpaMapper interface: the methods it inherits from CrudMapper run the SQL
 * that JpaCrudMapper builds from the entity, and its own methods run the MyBatis statements of
 * its XML.
 */
public class JpaMapperFactoryBean<T> extends MapperFactoryBean<T> {

    public JpaMapperFactoryBean() {
    }

    public JpaMapperFactoryBean(Class<T> mapperInterface) {
        super(mapperInterface);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getObject() throws Exception {
        T statements = super.getObject();
        Class<T> type = getMapperInterface();
        // Resolves T of CrudMapper<T>; null when the interface does not extend CrudMapper or
        // leaves T open, and then the plain MyBatis mapper is returned.
        Class<?> entity = ResolvableType.forClass(type).as(CrudMapper.class).resolveGeneric(0);
        if (entity == null) {
            return statements;
        }
        JdbcTemplate jdbcTemplate = new JdbcTemplate(getSqlSession().getConfiguration().getEnvironment().getDataSource());
        JpaCrudMapper<?> crud = new JpaCrudMapper<>(entity, jdbcTemplate);
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // equals compares proxy identity; hashCode and toString are answered by the
                // JpaCrudMapper.
                return method.getName().equals("equals") ? proxy == args[0] : method.invoke(crud, args);
            }
            // Only methods whose declaring class is CrudMapper itself are routed to the
            // JpaCrudMapper; a method the mapper interface redeclares goes to the XML statements.
            Object target = method.getDeclaringClass() == CrudMapper.class ? crud : statements;
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwraps, so callers see the exception the mapper threw rather than
                // InvocationTargetException.
                throw e.getTargetException();
            }
        });
    }
}
