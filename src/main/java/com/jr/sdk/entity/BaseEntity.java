/*
 * Serializable root for entities; it holds nothing but the serialization version.
 */
package com.jr.sdk.entity;

import java.io.Serializable;

/**
 * 实体基类
 */
public abstract class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
