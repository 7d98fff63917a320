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
        this.sorts = sorts;
    }
}
