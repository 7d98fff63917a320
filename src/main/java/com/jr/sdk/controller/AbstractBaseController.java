/*
 * Base for controllers that turn import and export results into HTTP responses. importCallback
 * checks for the partial-failure code -99 and, when it finds it, hands the workbook to
 * exportCallback. exportCallback streams the workbook to the current response as an .xlsx
 * attachment and returns null, so no JSON body follows. Both need a servlet request bound to the
 * current thread.
 */
package com.jr.sdk.controller;

import com.jr.core.entity.Result;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 控制器基类：导入导出的响应处理
 */
@Validated
public abstract class AbstractBaseController {

    /**
     * 业务名称，导入导出文件名默认用它
     */
    protected abstract String getBussTitle();

    /**
     * 导入后处理：部分失败（-99）时，返回带失败行及原因的excel，否则原样返回结果
     */
    protected Result importCallback(Result result, Workbook workbook, String title) {
        // Integer.valueOf(-99).equals works even when the code is null. Any other code, including
        // success, returns the result unchanged.
        if (Integer.valueOf(-99).equals(result.getCode())) {
            return exportCallback(workbook, title);
        }
        return result;
    }

    /**
     * 把excel写入响应，下载文件名为 title.xlsx
     */
    protected Result exportCallback(Workbook workbook, String title) {
        HttpServletResponse response = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setHeader(HttpHeaders.CONTENT_DISPOSITION,
                ContentDisposition.attachment().filename(title + ".xlsx", StandardCharsets.UTF_8).build().toString());
        // Try-with-resources closes both the workbook and the response stream after writing. SXSSF
        // workbooks also dispose of their temporary files first.
        try (Workbook wb = workbook; OutputStream out = response.getOutputStream()) {
            wb.write(out);
            if (wb instanceof SXSSFWorkbook) {
                ((SXSSFWorkbook) wb).dispose();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Null means the response body has already been written.
        return null;
    }
}
