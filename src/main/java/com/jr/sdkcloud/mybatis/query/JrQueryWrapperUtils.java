/*
 * Builds MyBatis-Plus query wrappers from a condition. It produces either one equality per filled
 * field of the query object or an IN on a key column, and can then add the condition's sort items
 * in order.
 */
package com.jr.sdkcloud.mybatis.query;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.OrderItem;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.jr.sdk.utils.ObjectUitls;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 查询条件转 QueryWrapper
 */
public class JrQueryWrapperUtils {

    /**
     * 查询对象的每个非空字段为一个等值条件，列名为字段名转下划线
     *
     * @param sort 是否按条件排序（分页时由Page排序）
     */
    public static <D> QueryWrapper<D> initQueryWrapper(JrQueryCondition<D> condition, boolean sort) {
        QueryWrapper<D> wrapper = new QueryWrapper<>();
        D query = condition.getQuery();
        if (query != null) {
            List<Field> fields = new ArrayList<>();
            ObjectUitls.getAllFields(query.getClass(), fields);
            for (Field field : fields) {
                Object value = ObjectUitls.getValue(field, query);
                // Null values and values whose string form is empty are skipped, so primitive
                // fields always add a condition. For example, userName = "a" becomes user_name =
                // 'a', and an int age of 0 still adds age = 0.
                if (value != null && !"".equals(value.toString())) {
                    wrapper.eq(StringUtils.camelToUnderline(field.getName()), value);
                }
            }
        }
        return sort ? sort(wrapper, condition) : wrapper;
    }

    /**
     * 主键列 in ids
     */
    public static <D> QueryWrapper<D> initQueryWrapperByKey(String key, Collection<?> ids, JrQueryCondition<D> condition, boolean sort) {
        QueryWrapper<D> wrapper = new QueryWrapper<>();
        // The key is used as the column name exactly as given, with no conversion to underscores.
        wrapper.in(key, ids);
        return sort ? sort(wrapper, condition) : wrapper;
    }

    private static <D> QueryWrapper<D> sort(QueryWrapper<D> wrapper, JrQueryCondition<D> condition) {
        if (condition.getSorts() != null) {
            for (OrderItem item : condition.getSorts()) {
                // Items are appended in list order, so the first item is the primary ordering.
                wrapper.orderBy(true, item.isAsc(), item.getColumn());
            }
        }
        return wrapper;
    }
}
