/*
 * Adds what an export needs to the query condition: explicit key values, the key column they
 * match, titles for template-free columns, and an export title.
 */
package com.jr.sdkcloud.mybatis.query;

import java.util.List;
import java.util.Map;

/**
 * 导出条件：指定主键或按查询条件
 */
public class JrExportQueryCondition<D> extends JrQueryCondition<D> {
    /**
     * 指定导出的主键值
     */
    private List<String> ids;
    /**
     * 主键列
     */
    private String key = "id";
    /**
     * 无模板导出时的列：字段 -> 标题，按顺序
     */
    private Map<String, String> exportMap;
    private String exportTitle;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        // Checked before storing because the key becomes a column name; "id,name" is rejected.
        checkColumn(key);
        this.key = key;
    }

    public Map<String, String> getExportMap() {
        return exportMap;
    }

    public void setExportMap(Map<String, String> exportMap) {
        this.exportMap = exportMap;
    }

    public String getExportTitle() {
        return exportTitle;
    }

    public void setExportTitle(String exportTitle) {
        this.exportTitle = exportTitle;
    }
}
