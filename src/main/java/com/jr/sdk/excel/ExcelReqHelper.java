/*
 * Opens the first uploaded file of a multipart request as a workbook and returns it in the
 * result's "workbook" attribute for the later import steps.
 */
package com.jr.sdk.excel;

import com.jr.core.entity.Result;

import java.io.InputStream;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.util.WebUtils;

/**
 * 导入请求处理
 */
public class ExcelReqHelper {

    /**
     * 取请求上传的第一个文件，打开为excel放入属性 workbook
     */
    public static Result importInit(HttpServletRequest request) {
        MultipartHttpServletRequest multipart = WebUtils.getNativeRequest(request, MultipartHttpServletRequest.class);
        // A request that is not multipart gives null here and ends in the same failure as a
        // request with no files.
        Iterator<MultipartFile> files = multipart == null ? null : multipart.getFileMap().values().iterator();
        if (files == null || !files.hasNext()) {
            return Result.build().fail("请上传excel文件");
        }
        // The stream is closed after parsing. Any parse error becomes a failed result carrying the
        // exception message instead of being thrown.
        try (InputStream in = files.next().getInputStream()) {
            return Result.build().success().setAttribute("workbook", WorkbookFactory.create(in));
        } catch (Exception e) {
            return Result.build().fail("文件不是有效的excel：" + e.getMessage());
        }
    }
}
