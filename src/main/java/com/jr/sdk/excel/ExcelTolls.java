/*
 * Static helpers for writing a cell and removing a row on a POI sheet.
 */
package com.jr.sdk.excel;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellUtil;

/**
 * excel单元格、行操作
 */
public class ExcelTolls {

    /**
     * 写入单元格，行、单元格不存在则创建
     */
    public static void setCellValue(Sheet sheet, int rowIndex, int colIndex, String value) {
        // CellUtil creates the row and the cell when they are absent, so writing past the last row
        // works.
        CellUtil.getCell(CellUtil.getRow(rowIndex, sheet), colIndex).setCellValue(value);
    }

    /**
     * 删除该行，下方的行不上移
     */
    public static void removeRow(Sheet sheet, int rowIndex) {
        Row row = sheet.getRow(rowIndex);
        // An absent row is ignored, and removal leaves a blank gap.
        if (row != null) {
            sheet.removeRow(row);
        }
    }
}
