/*
 * Wraps a page in a successful Result. Its data map holds records, total, pageNum taken from the
 * current page, and pageSize, in that key order.
 */
package com.jr.sdkcloud.mybatis.utils;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jr.core.entity.Result;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分页结果转 Result
 */
public class MybatisResultUtils {

    public static Result page(IPage<?> page) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("records", page.getRecords());
        data.put("total", page.getTotal());
        data.put("pageNum", page.getCurrent());
        data.put("pageSize", page.getSize());
        return Result.build().success(data);
    }
}
