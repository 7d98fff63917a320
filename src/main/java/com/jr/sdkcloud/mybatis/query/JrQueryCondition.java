/*
 * Holds a typed query object and a sort list; each sort column passed to setSorts is checked
 * against a word pattern first.
 */
package com.jr.sdkcloud.mybatis.query;

import com.baomidou.mybatisplus.core.metadata.OrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件
 *
 * @param <D> 查询对象，非空字段为等值条件
 */
public class JrQueryCondition<D> {
    private D query;
    private List<OrderItem> sorts = new ArrayList<>();

    public D getQuery() {
        return query;
    }

    public void setQuery(D query) {
        this.query = query;
    }

    public List<OrderItem> getSorts() {
        return sorts;
    }

    public void setSorts(List<OrderItem> sorts) {
        if (sorts != null) {
            sorts.forEach(item -> checkColumn(item.getColumn()));
        }
        this.sorts = sorts;
    }

    /**
     * 列名会拼入sql，只能是字母、数字、下划线（可带表别名）
     */
    static void checkColumn(String column) {
        // null passes; one optional table prefix is allowed, so "u.age" passes while "sex,age"
        // fails.
        if (column != null && !column.matches("\\w+(\\.\\w+)?")) {
            throw new IllegalArgumentException("不是有效的列名：" + column);
        }
    }
}
