/*
 * Base entity that carries an import row index and that row's error text. Both are marked as
 * non-existent table fields, so they are never mapped to columns.
 */
package com.jr.sdkcloud.mybatis.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.jr.sdk.entity.BaseEntity;

/**
 * 可导入的实体基类：记录excel行号与该行的错误信息
 */
public abstract class LogicBaseEntity extends BaseEntity {
    @TableField(exist = false)
    private Integer rowIndex;

    @TableField(exist = false)
    private String rowErr;

    public Integer getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(Integer rowIndex) {
        this.rowIndex = rowIndex;
    }

    public String getRowErr() {
        return rowErr;
    }

    public void setRowErr(String rowErr) {
        this.rowErr = rowErr;
    }
}
