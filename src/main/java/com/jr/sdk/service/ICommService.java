package com.jr.sdk.service;

import java.util.List;
import java.util.Map;

/**
 * 通用服务，由应用提供实现
 */
public interface ICommService {
    /**
     * 按字典编码取字典
     *
     * @param dictCodes 字典编码
     * @param byValue   true：以字典值为键，名称为值
     * @return 字典编码 -> (字典值 -> 名称)
     */
    Map<String, Map<String, String>> listByDictCode(List<String> dictCodes, boolean byValue);
}
