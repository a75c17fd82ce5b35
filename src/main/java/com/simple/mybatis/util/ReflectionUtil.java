/*
 * Static reflection helpers: a name-keyed map of a class's own fields in the order
 * getDeclaredFields gives them, and reading a field's value from an object.
 */
package com.simple.mybatis.util;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReflectionUtil {

    private ReflectionUtil() {
    }

    /**
     * The fields declared on the class itself, by name.
     */
    public static Map<String, Field> getDeclaredFields(Class<?> clazz) {
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Field field : clazz.getDeclaredFields()) {
            // Inherited fields are not included.
            fields.put(field.getName(), field);
        }
        return fields;
    }

    public static Object getValue(Field field, Object target) {
        try {
            // Made accessible first so private fields can be read; an IllegalAccessException is
            // rethrown unchecked.
            field.setAccessible(true);
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
