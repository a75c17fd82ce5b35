package com.simple.mybatis;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a mapper interface for scanning. Interfaces that extend CrudMapper also get the generic
 * CRUD statements built from their entity (see JpaMapperFactoryBean).
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MyBatisJpaMapper {
}
