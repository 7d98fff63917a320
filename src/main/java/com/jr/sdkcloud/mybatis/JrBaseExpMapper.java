/*
 * MyBatis-Plus mapper base. Its page, list and map defaults delegate to the inherited select
 * methods, which lets sub-interfaces redeclare those names with their own SQL. getKeyOfValue reads
 * an entity's primary key through its table metadata.
 */
package com.jr.sdkcloud.mybatis;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;

import java.util.List;
import java.util.Map;

/**
 * 基础数据访问：默认按实体自身的表查询，模块可用自己的sql重新声明这些方法
 */
public interface JrBaseExpMapper<T> extends BaseMapper<T> {

    default IPage<T> page(IPage<T> page, Wrapper wrapper) {
        return selectPage(page, wrapper);
    }

    default List<T> list(Wrapper wrapper) {
        return selectList(wrapper);
    }

    default List<Map<String, Object>> map(Wrapper wrapper) {
        return selectMaps(wrapper);
    }

    /**
     * 取实体主键值
     */
    default Object getKeyOfValue(T entity) {
        // Looked up by the entity's runtime class, so that class needs registered table metadata.
        TableInfo tableInfo = TableInfoHelper.getTableInfo(entity.getClass());
        return tableInfo.getPropertyValue(entity, tableInfo.getKeyProperty());
    }
}
