/*
 * Builds, once per entity class, the reflection data the generic statements need: the table name
 * from @Table, every instance field by property name, a setter per property where the class has
 * one, and the column fields keyed by snake_case name. Rows are written back through set, which
 * prefers the setter, and values are read through get.
 */
package com.simple.mybatis;

import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.ReflectionUtils;

/**
 * What the generic statements know of an entity: its table and its column fields, which are
 * the non-static, non-@Transient fields up the class hierarchy.
 */
public final class EntityMeta {

    /**
     * Keyed by entity class; computeIfAbsent builds each entry once, and every thread then shares
     * it for the life of the class loader.
     */
    private static final Map<Class<?>, EntityMeta> CACHE = new ConcurrentHashMap<>();

    private final String table;
    /**
     * Iteration order is superclass fields first, then each subclass's fields in the order
     * getDeclaredFields returned them.
     */
    private final Map<String, Field> columns = new LinkedHashMap<>();
    private final Map<String, Field> properties = new LinkedHashMap<>();
    private final Map<String, Method> setters = new HashMap<>();

    private EntityMeta(Class<?> type) {
        Table annotation = type.getAnnotation(Table.class);
        this.table = annotation == null ? null : annotation.name();
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(c);
        }
        // Reversed so that supertypes are walked first. A subclass field with the same name as an
        // inherited one overwrites it in these maps but keeps the earlier position.
        Collections.reverse(hierarchy);
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                String name = field.getName();
                properties.put(name, field);
                // Looked up on the entity class itself with the field's exact type, so a field
                // isDeleted needs setIsDeleted(sameType); a setter taking another type is not
                // used.
                Method setter = ReflectionUtils.findMethod(type, "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1), field.getType());
                if (setter != null) {
                    setters.put(name, setter);
                }
                // The Java transient modifier and @Transient both keep a field out of the columns,
                // but it stays in properties so rows can still fill it.
                if (!Modifier.isTransient(field.getModifiers()) && !field.isAnnotationPresent(Transient.class)) {
                    // For example, the field createTime becomes the column create_time.
                    columns.put(NameUtil.toSnake(name), field);
                }
            }
        }
    }

    public static EntityMeta of(Class<?> type) {
        return CACHE.computeIfAbsent(type, EntityMeta::new);
    }

    public String getTable() {
        if (table == null) {
            throw new IllegalStateException("no @Table on the entity");
        }
        // Backticks quote the table name the way MySQL does.
        return "`" + table + "`";
    }

    /**
     * Column name to field.
     */
    public Map<String, Field> getColumns() {
        return columns;
    }

    /**
     * Every instance field by property name, transient ones too, for reading rows back.
     */
    public Field getProperty(String name) {
        return properties.get(name);
    }

    /**
     * Writes a value read back from a row: through the property's setter where there is one,
     * else into the field.
     */
    public void set(Object entity, Field field, Object value) {
        Method setter = setters.get(field.getName());
        if (setter != null) {
            ReflectionUtils.invokeMethod(setter, entity, value);
        } else {
            ReflectionUtils.setField(field, entity, value);
        }
    }

    public Object get(Object entity, Field field) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
