/*
 * Drives the /user endpoints through MockMvc against a full Spring context, and calls the Excel
 * reader and an SQL-backed export service directly. Before each test the table is emptied and four
 * users are inserted, so counts, orders and ids are fixed: sex 1 at ages 20, 30 and 25, sex 2 at
 * 40. Import files are built from the service's own template, and responses are read back as
 * workbooks.
 */
package com.jr.example;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jr.mybatiscode.JrBaseExpServiceImpl;
import com.jr.sdk.excel.ExcelBigUtils;
import com.jr.sdkcloud.mybatis.entity.LogicBaseEntity;
import com.jr.sdkcloud.mybatis.query.JrExportQueryCondition;
import com.jr.sdkcloud.mybatis.query.JrQueryCondition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.validation.ConstraintViolationException;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * SqlExportService has no stereotype annotation, so Import registers it as a bean.
 */
@SpringBootTest
@AutoConfigureMockMvc
@Import(ExampleTest.SqlExportService.class)
class ExampleTest {
    @Autowired
    MockMvc mvc;
    @Autowired
    UserMapper userMapper;
    @Autowired
    UserService userService;
    @Autowired
    SqlExportService sqlExportService;

    /**
     * Generated ids of the seeded users in seeding order, refreshed before every test.
     */
    Long[] ids = new Long[4];

    /**
     * 无模板、按sql导出的服务
     */
    static class SqlExportService extends JrBaseExpServiceImpl<UserMapper, User, User> {
        /**
         * Set to true; the template-free export test gives this service only an exportMap and
         * expects a header row followed by data.
         */
        @Override
        public boolean getExportBySql() {
            return true;
        }
    }

    /**
     * 性别为Boolean的导入对象
     */
    static class Flagged extends LogicBaseEntity {
        /**
         * Fields without setters; with sex as Boolean, the text "1" read from the sex column
         * cannot be stored and becomes a row error.
         */
        String name;
        Boolean sex;
    }

    @BeforeEach
    void users() {
        // Deleting with a null wrapper clears the table, so each test sees only these four rows.
        userMapper.delete(null);
        Object[][] rows = {{"张三", 1, 20}, {"李四", 1, 30}, {"王五", 1, 25}, {"赵六", 2, 40}};
        for (int i = 0; i < rows.length; i++) {
            User user = user((String) rows[i][0], (Integer) rows[i][1], (Integer) rows[i][2]);
            userMapper.insert(user);
            ids[i] = user.getId();
        }
    }

    @Test
    void pageOrdersAndCounts() throws Exception {
        // Sex 1 gives ages 20, 30, 25; descending age puts 李四 and 王五 on page 1 of size 2 while
        // total still counts 3.
        postJson("/user/page", "{\"query\":{\"sex\":1},\"sorts\":[{\"column\":\"age\",\"asc\":false}],\"pageNum\":1,\"pageSize\":2}")
                .andExpect(jsonPath("$.data.records[*].name", contains("李四", "王五")))
                .andExpect(jsonPath("$.data.total").value(3));
        // The comma fails the column check, which reaches the client as 400.
        String error = postJson("/user/page", "{\"sorts\":[{\"column\":\"sex,age\",\"asc\":true}],\"pageNum\":1,\"pageSize\":2}")
                .andExpect(status().isBadRequest()).andReturn().getResolvedException().getMessage();
        assertTrue(error.contains("不是有效的列名：sex,age"));
    }

    @Test
    void listIgnoresEmptyFields() throws Exception {
        // The empty name adds no condition, so only sex 2 filters and 赵六 alone matches.
        postJson("/user/list", "{\"query\":{\"sex\":2,\"name\":\"\"}}")
                .andExpect(jsonPath("$.data[*].name", contains("赵六")));
    }

    @Test
    void mapGivesColumns() {
        JrQueryCondition<User> condition = new JrQueryCondition<>();
        condition.setQuery(user(null, 2, null));
        // Rows come back as column-name maps, with age as an Integer.
        List<Map<String, Object>> rows = userService.map(condition);
        assertEquals(1, rows.size());
        assertEquals("赵六", rows.get(0).get("name"));
        assertEquals(40, rows.get(0).get("age"));
    }

    @Test
    void saveInsertsUpdatesAndValidates() throws Exception {
        // phone is @Sensitive, so the saved row has none; index 4 is the fifth row, the new one.
        postJson("/user/save", "{\"name\":\"新人\",\"sex\":2,\"phone\":\"139\"}").andExpect(jsonPath("$.code").value(200));
        User added = userMapper.selectList(null).get(4);
        assertEquals("新人", added.getName());
        assertNull(added.getPhone());
        // An id makes save update, and age, absent from the JSON, keeps 20.
        postJson("/user/save", "{\"id\":" + ids[0] + ",\"name\":\"张三丰\"}");
        assertEquals("张三丰", userMapper.selectById(ids[0]).getName());
        assertEquals(20, userMapper.selectById(ids[0]).getAge());
        // A blank name fails @NotBlank with 400 and the count stays 5.
        postJson("/user/save", "{\"name\":\" \"}").andExpect(status().isBadRequest());
        assertEquals(5, userMapper.selectCount(null));
    }

    @Test
    void getOne() throws Exception {
        mvc.perform(get("/user/get").param("id", ids[1].toString())).andExpect(jsonPath("$.data.name").value("李四"));
    }

    @Test
    void deleteOne() throws Exception {
        mvc.perform(post("/user/delete").param("id", ids[0].toString())).andExpect(jsonPath("$.code").value(200));
        assertNull(userMapper.selectById(ids[0]));
        // Without id, perform throws with a ConstraintViolationException as cause, and nothing
        // more is deleted.
        Exception e = assertThrows(Exception.class, () -> mvc.perform(post("/user/delete")));
        assertInstanceOf(ConstraintViolationException.class, e.getCause());
        assertEquals(3, userMapper.selectCount(null));
    }

    @Test
    void deletesMany() throws Exception {
        postJson("/user/deletes", "[\"" + ids[0] + "\",\"" + ids[1] + "\"]");
        assertEquals(2, userMapper.selectCount(null));
        assertNull(userMapper.selectById(ids[1]));
        // An empty id list is answered with the 参数为空 message instead of deleting.
        postJson("/user/deletes", "[]").andExpect(jsonPath("$.message").value("参数为空"));
    }

    @Test
    void importSavesGoodRowsAndReturnsBadOnes() throws Exception {
        userMapper.delete(null);
        // The Long phone is written as a double and read back by cellText as 139000000011, not in
        // exponent form; unlike save, import keeps it.
        upload(xlsx(new Object[][]{{"孙七", 1, 33, 139000000011L}, {"周八", 2, 28, "13900000002"}, {"吴九", 1, 45, null}}))
                .andExpect(jsonPath("$.message").value("总共3条数据，全部导入成功"));
        User user = userMapper.selectList(null).get(0);
        assertEquals("孙七 1 33 139000000011", user.getName() + " " + user.getSex() + " " + user.getAge() + " " + user.getPhone());
        assertEquals(3, userMapper.selectCount(null));

        // 钱一's age abc fails, so the other two rows are saved, giving 5, and a workbook of failed
        // rows comes back as an attachment.
        byte[] back = upload(xlsx(new Object[][]{{"郑十", 2, 22, null}, {"钱一", 1, "abc", null}, {"陈二", 2, 31, "139"}}))
                .andExpect(header().string("Content-Disposition", "attachment; filename*=UTF-8''%E7%94%A8%E6%88%B7.xlsx"))
                .andReturn().getResponse().getContentAsByteArray();
        assertEquals(5, userMapper.selectCount(null));
        Sheet sheet = read(back);
        // Failed rows keep their sheet row: row 3 holds 钱一, rows 2 and 4 stay empty, and the
        // message sits in column index 4.
        assertNull(sheet.getRow(2));
        assertNull(sheet.getRow(4));
        assertEquals("钱一", sheet.getRow(3).getCell(0).getStringCellValue());
        assertEquals("第3列[年龄]“abc”不是有效的Integer", sheet.getRow(3).getCell(4).getStringCellValue());

        Workbook workbook = read(xlsx(new Object[][]{{"孙七", 1}})).getWorkbook();
        // Header comments are on row 1; name is set, but sex "1" cannot go into a Boolean, giving
        // the column 2 error on rowErr.
        Flagged flagged = ExcelBigUtils.readExcelByComment(workbook, Flagged.class, 0, 1).get(0);
        assertEquals("孙七 第2列[性别]“1”不是有效的Boolean", flagged.name + " " + flagged.getRowErr());
    }

    @Test
    void importRefusesNoFileAndNoData() throws Exception {
        mvc.perform(post("/user/import")).andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.message").value("请上传excel文件"));
        // A null cell creates a row with no cells, which the reader skips, so the upload has no
        // data.
        upload(xlsx(new Object[][]{{null}})).andExpect(jsonPath("$.message").value("数据为空"));
    }

    @Test
    void exportByTemplateWithDictionary() throws Exception {
        byte[] bytes = postJson("/user/export", "{\"query\":{\"sex\":1},\"exportTitle\":\"用户导出\"}")
                .andExpect(header().string("Content-Disposition", "attachment; filename*=UTF-8''%E7%94%A8%E6%88%B7%E5%AF%BC%E5%87%BA.xlsx"))
                .andReturn().getResponse().getContentAsByteArray();
        Sheet sheet = read(bytes);
        // Row 0 is the template title and row 1 the commented header, so three sex-1 users end at
        // row 4; sex 1 shows as 男 and age as 20.0 because numbers are written as doubles.
        assertEquals("用户信息", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("age", sheet.getCellComment(new org.apache.poi.ss.util.CellAddress(1, 2)).getString().getString());
        assertEquals(4, sheet.getLastRowNum());
        assertEquals("张三 男 20.0", cells(sheet.getRow(2), 3));

        // Two ids give data rows 2 and 3.
        sheet = read(postJson("/user/export", "{\"ids\":[\"" + ids[0] + "\",\"" + ids[3] + "\"]}")
                .andExpect(header().string("Content-Disposition", "attachment; filename*=UTF-8''%E7%94%A8%E6%88%B7.xlsx"))
                .andReturn().getResponse().getContentAsByteArray());
        assertEquals(3, sheet.getLastRowNum());
        assertEquals("赵六 女 40.0", cells(sheet.getRow(3), 3));
        // The key is used as a column in SQL, so id,name is refused with 400.
        String error = postJson("/user/export", "{\"ids\":[\"" + ids[0] + "\"],\"key\":\"id,name\"}")
                .andExpect(status().isBadRequest()).andReturn().getResolvedException().getMessage();
        assertTrue(error.contains("不是有效的列名：id,name"));
    }

    @Test
    void exportBySqlWithoutTemplate() throws Exception {
        JrExportQueryCondition<User> condition = new JrExportQueryCondition<>();
        // LinkedHashMap fixes the column order, 姓名 then 性别; with no template, data starts at row 1
        // and sex still turns into 男 or 女.
        Map<String, String> exportMap = new LinkedHashMap<>();
        exportMap.put("name", "姓名");
        exportMap.put("sex", "性别");
        condition.setExportMap(exportMap);
        Workbook workbook = sqlExportService.exportByExcel(condition);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        Sheet sheet = read(out.toByteArray());
        assertEquals("姓名 性别", cells(sheet.getRow(0), 2));
        assertEquals("张三 男", cells(sheet.getRow(1), 2));
        assertEquals("赵六 女", cells(sheet.getRow(4), 2));
    }

    private ResultActions postJson(String url, String json) throws Exception {
        return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    private ResultActions upload(byte[] file) throws Exception {
        return mvc.perform(multipart("/user/import").file(new MockMultipartFile("file", "u.xlsx", null, file)));
    }

    private static User user(String name, Integer sex, Integer age) {
        User user = new User();
        user.setName(name);
        user.setSex(sex);
        user.setAge(age);
        return user;
    }

    /**
     * 用模板生成导入文件，数据从第2行起
     */
    private static byte[] xlsx(Object[][] rows) throws Exception {
        // Data rows start at index 2, below the template's title row and commented header row.
        Workbook workbook = new XSSFWorkbook(new ClassPathResource("templates/user.xlsx").getInputStream());
        for (int r = 0; r < rows.length; r++) {
            Row row = workbook.getSheetAt(0).createRow(r + 2);
            for (int c = 0; c < rows[r].length; c++) {
                // Numbers are stored as doubles like the export does, and null leaves the cell
                // out.
                if (rows[r][c] instanceof Number) {
                    row.createCell(c).setCellValue(((Number) rows[r][c]).doubleValue());
                } else if (rows[r][c] != null) {
                    row.createCell(c).setCellValue(rows[r][c].toString());
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        return out.toByteArray();
    }

    private static Sheet read(byte[] bytes) throws Exception {
        return new XSSFWorkbook(new ByteArrayInputStream(bytes)).getSheetAt(0);
    }

    private static String cells(Row row, int n) {
        StringBuilder text = new StringBuilder();
        for (int c = 0; c < n; c++) {
            // Numeric cells print as doubles such as 20.0, and a missing cell is appended as null.
            text.append(c == 0 ? "" : " ").append(row.getCell(c));
        }
        return text.toString();
    }
}
