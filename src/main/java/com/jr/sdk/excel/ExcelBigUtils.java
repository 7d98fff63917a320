/*
 * Moves rows between xlsx sheets and objects or maps, with each header cell's comment naming the
 * field or map key of its column. Import reads the comments of one header row, binds them to
 * fields of the target class, then turns each later non-blank row into an instance, recording
 * conversion errors on the row instead of failing. Export writes maps row by row, either below a
 * template's own rows or below a header built from a title map.
 */
package com.jr.sdk.excel;

import com.jr.sdk.utils.ObjectUitls;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.BeanUtils;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;

/**
 * excel导入导出：表头单元格的批注为字段编码
 */
public class ExcelBigUtils {
    private static final DataFormatter FORMATTER = new DataFormatter();

    /**
     * 打开模板，在模板的行之后以流式写入
     */
    public static SXSSFWorkbook init(InputStream in) {
        // The SXSSF wrapper keeps the template's existing rows and streams rows created
        // afterwards; an IOException while reading the template surfaces as UncheckedIOException.
        try {
            return new SXSSFWorkbook(new XSSFWorkbook(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 读取一行每个单元格的批注，按列顺序，无批注为空串
     */
    public static List<ExcelComment> readExcelComment(Workbook workbook, int sheetIndex, int rowIndex) {
        Sheet sheet = workbook.getSheetAt(sheetIndex);
        Row row = sheet.getRow(rowIndex);
        List<ExcelComment> comments = new ArrayList<>();
        // getLastCellNum is one past the last cell index and -1 for a row without cells, so a
        // missing or empty row yields an empty list.
        for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
            Comment comment = sheet.getCellComment(new CellAddress(rowIndex, c));
            comments.add(new ExcelComment(comment == null ? "" : comment.getString().getString().trim()));
        }
        return comments;
    }

    /**
     * 按表头批注读取数据行为实体，转换失败的行记录错误原因（rowErr），rowIndex 为行号
     */
    public static <T> List<T> readExcelByComment(Workbook workbook, Class<T> clazz, int sheetIndex, int headerRow) {
        Sheet sheet = workbook.getSheetAt(sheetIndex);
        List<ExcelComment> comments = readExcelComment(workbook, sheetIndex, headerRow);
        // Indexed by column; a slot stays null when the comment is empty or neither the class nor
        // a superclass has that field, and such columns are ignored.
        Field[] fields = new Field[comments.size()];
        for (int c = 0; c < fields.length; c++) {
            String code = comments.get(c).getCode();
            fields[c] = StringUtils.hasText(code) ? ReflectionUtils.findField(clazz, code) : null;
        }
        List<T> list = new ArrayList<>();
        for (int r = headerRow + 1; r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            T t = BeanUtils.instantiateClass(clazz);
            // Null rows, and rows whose mapped cells are all empty, are skipped rather than
            // returned.
            boolean blank = true;
            for (int c = 0; row != null && c < fields.length; c++) {
                Field field = fields[c];
                String text = cellText(row.getCell(c));
                if (field == null || text.isEmpty()) {
                    continue;
                }
                blank = false;
                // NumberFormatException from convert is an IllegalArgumentException, so "abc" in
                // an Integer column at index 2 gives 第3列[年龄]“abc”不是有效的Integer; a later bad cell
                // replaces the message, and the row is still returned.
                try {
                    ObjectUitls.setValue(field, t, convert(text, field.getType()));
                } catch (IllegalArgumentException e) {
                    String title = cellText(sheet.getRow(headerRow).getCell(c));
                    setField(t, "rowErr", "第" + (c + 1) + "列[" + title + "]“" + text + "”不是有效的" + field.getType().getSimpleName());
                }
            }
            if (!blank) {
                // The 0-based sheet row lets callers find the source row; rowIndex and rowErr are
                // set only when the class or a superclass declares them.
                setField(t, "rowIndex", r);
                list.add(t);
            }
        }
        return list;
    }

    /**
     * 从某行起，最后一个有数据的列索引
     */
    public static int getExcelLastCellNums(Workbook workbook, int sheetIndex, int fromRow) {
        Sheet sheet = workbook.getSheetAt(sheetIndex);
        // Largest 0-based last-cell index over rows from fromRow on, or -1 if none; an empty row
        // gives -2 and never wins.
        int last = -1;
        for (int r = fromRow; r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            if (row != null) {
                last = Math.max(last, row.getLastCellNum() - 1);
            }
        }
        return last;
    }

    /**
     * 按模板导出：从 startRow 起每条数据一行，第 j 列为 codes[j] 的值
     */
    public static void exportByTemplet(Workbook workbook, int sheetIndex, int startRow, List<Map<String, Object>> data, String[] codes) {
        Sheet sheet = workbook.getSheetAt(sheetIndex);
        for (int i = 0; i < data.size(); i++) {
            Row row = sheet.createRow(startRow + i);
            for (int j = 0; j < codes.length; j++) {
                Object value = data.get(i).get(codes[j]);
                // Every Number is stored as a double, so Integer 20 reads back as 20.0; a null or
                // absent key leaves the cell uncreated.
                if (value instanceof Number) {
                    row.createCell(j).setCellValue(((Number) value).doubleValue());
                } else if (value != null) {
                    row.createCell(j).setCellValue(value.toString());
                }
            }
        }
    }

    /**
     * 无模板导出：表头为 exportMap 的标题，数据列为其字段
     */
    public static Workbook exportByFornt(List<Map<String, Object>> data, Map<String, String> exportMap) {
        SXSSFWorkbook workbook = new SXSSFWorkbook();
        Row header = workbook.createSheet().createRow(0);
        // Columns follow exportMap's key iteration order, so a LinkedHashMap keeps the caller's
        // order; data starts at row 1.
        String[] codes = exportMap.keySet().toArray(new String[0]);
        for (int j = 0; j < codes.length; j++) {
            header.createCell(j).setCellValue(exportMap.get(codes[j]));
        }
        exportByTemplet(workbook, 0, 1, data, codes);
        return workbook;
    }

    private static String cellText(Cell cell) {
        if (cell == null) {
            return "";
        }
        // BigDecimal drops a trailing .0 and avoids exponent form: 33.0 gives "33" and
        // 139000000011.0 gives "139000000011".
        if (cell.getCellType() == CellType.NUMERIC) {
            return BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
        }
        return FORMATTER.formatCellValue(cell).trim();
    }

    private static Object convert(String text, Class<?> type) {
        // Wrapper and primitive types are both handled; any other field type receives the text
        // unchanged.
        if (type == Integer.class || type == int.class) {
            return Integer.valueOf(text);
        }
        if (type == Long.class || type == long.class) {
            return Long.valueOf(text);
        }
        if (type == Double.class || type == double.class) {
            return Double.valueOf(text);
        }
        if (type == BigDecimal.class) {
            return new BigDecimal(text);
        }
        return text;
    }

    private static void setField(Object obj, String name, Object value) {
        Field field = ReflectionUtils.findField(obj.getClass(), name);
        if (field != null) {
            ObjectUitls.setValue(field, obj, value);
        }
    }
}
