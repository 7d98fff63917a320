/*
 * Reflection helpers. getAllFields walks a class and its superclasses to collect instance fields,
 * and the other methods use it to turn objects into name-to-value maps or to null out fields
 * marked Sensitive. getValue and setValue force accessibility so that private fields can be read
 * and written.
 */
package com.jr.sdk.utils;

import com.jr.core.annotation.Sensitive;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.ReflectionUtils;

/**
 * 对象反射工具
 */
public class ObjectUitls {

    /**
     * 取类及其父类的全部非静态字段
     */
    public static void getAllFields(Class<?> clazz, List<Field> fields) {
        // Fields are appended to the caller's list, subclass first and then each superclass,
        // stopping before Object; the list is not cleared first.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    fields.add(field);
                }
            }
        }
    }

    /**
     * 对象转map：字段名 -> 值
     *
     * @param withSuper 是否包含父类字段
     */
    public static List<Map<String, Object>> objectToMap(List<?> list, boolean withSuper) {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (Object obj : list) {
            List<Field> fields = new ArrayList<>();
            getAllFields(obj.getClass(), fields);
            Map<String, Object> map = new LinkedHashMap<>();
            for (Field field : fields) {
                // Without withSuper, only fields declared by the runtime class itself are kept.
                // With it, a superclass field with the same name as a subclass field comes later
                // in the list and overwrites the subclass value in the map.
                if (withSuper || field.getDeclaringClass() == obj.getClass()) {
                    map.put(field.getName(), getValue(field, obj));
                }
            }
            maps.add(map);
        }
        return maps;
    }

    /**
     * 敏感字段置空，保存时不写入
     */
    public static void setSensitiveNull(Object obj) {
        List<Field> fields = new ArrayList<>();
        getAllFields(obj.getClass(), fields);
        for (Field field : fields) {
            // Primitive fields are skipped because they cannot hold null.
            if (field.isAnnotationPresent(Sensitive.class) && !field.getType().isPrimitive()) {
                setValue(field, obj, null);
            }
        }
    }

    public static Object getValue(Field field, Object obj) {
        ReflectionUtils.makeAccessible(field);
        return ReflectionUtils.getField(field, obj);
    }

    public static void setValue(Field field, Object obj, Object value) {
        ReflectionUtils.makeAccessible(field);
        ReflectionUtils.setField(field, obj, value);
    }
}
