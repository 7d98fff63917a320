/*
 * Runtime-retained method marker describing a notifying operation: its data type, Import or
 * Export, plus an integer send type and a notification kind.
 */
package com.jr.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通知标记（导入、导出等操作）
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NotifyAnnotation {
    int sentType() default 0;

    /**
     * Has no default, so each annotated method must state it.
     */
    NotifyEnum dataType();

    NotifyType type() default NotifyType.NOTIFY;

    enum NotifyEnum {
        Import, Export
    }

    enum NotifyType {
        NOTIFY
    }
}
