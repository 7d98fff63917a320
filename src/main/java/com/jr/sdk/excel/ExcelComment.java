/*
 * Immutable holder for a cell comment whose text is a field code.
 */
package com.jr.sdk.excel;

/**
 * 单元格批注：批注内容为对应的字段编码
 */
public class ExcelComment {
    private final String code;

    public ExcelComment(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
