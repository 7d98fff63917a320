/*
 * Generic REST controller base that gives each subclass paging, listing, save, delete, detail,
 * Excel import and Excel export endpoints. Every endpoint delegates to the injected service of
 * type M and returns a Result. Query endpoints take condition objects typed by D, while save and
 * detail work with the entity type T. Import parses the request into a workbook, returns early on
 * failure, then passes the workbook to the service and hands the outcome to importCallback. Export
 * builds a workbook through the service and passes it to exportCallback with a title.
 */
package com.jr.mybatiscode.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jr.core.annotation.Authority;
import com.jr.core.annotation.NotifyAnnotation;
import com.jr.core.annotation.Sensitive;
import com.jr.core.entity.Result;
import com.jr.mybatiscode.IJrBaseService;
import com.jr.sdk.controller.AbstractBaseController;
import com.jr.sdk.entity.BaseEntity;
import com.jr.sdk.excel.ExcelReqHelper;
import com.jr.sdk.utils.ObjectUitls;
import com.jr.sdkcloud.mybatis.query.JrExportQueryCondition;
import com.jr.sdkcloud.mybatis.query.JrPageQueryCondition;
import com.jr.sdkcloud.mybatis.query.JrQueryCondition;
import com.jr.sdkcloud.mybatis.utils.MybatisResultUtils;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.NotNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public abstract class JrBaseController<M extends IJrBaseService, T extends BaseEntity, D>
        extends AbstractBaseController {
    private static final Logger log = LogManager.getLogger(JrBaseController.class);

    /**
     * Spring injects the service bean matching the subclass's M, and every endpoint below uses
     * this one instance.
     */
    @Autowired
    protected M jrBaseExpServiceImpl;

    @ApiOperation(value = "分页")
    @RequestMapping(method = RequestMethod.POST, value = "/page")
    @Authority
    @Sensitive
    public Result page(@RequestBody JrPageQueryCondition<D> queryCondition) {
        // The service returns an IPage of entities, and MybatisResultUtils.page turns it into a
        // Result carrying the page data.
        IPage<T> pageInfo = jrBaseExpServiceImpl.page(queryCondition);
        return MybatisResultUtils.page(pageInfo);
    }

    @ApiOperation(value = "查询")
    @RequestMapping(method = RequestMethod.POST, value = "/list")
    @Authority
    @Sensitive
    public Result list(@RequestBody JrQueryCondition<D> queryCondition) {
        // Returns the whole filtered list, unpaged, wrapped in a success Result.
        List<T> list = jrBaseExpServiceImpl.list(queryCondition);
        return Result.build().success(list);
    }

    @ApiOperation(value = "新增或编辑")
    @RequestMapping(method = RequestMethod.POST, value = "/save")
    @Authority
    public Result save(@Validated @RequestBody T t) {
        // ObjectUitls.setSensitiveNull runs on the bound entity before saveOne, so the service
        // receives the entity as that call left it.
        ObjectUitls.setSensitiveNull(t);
        return jrBaseExpServiceImpl.saveOne(t);
    }

    @ApiOperation(value = "删除")
    @ApiImplicitParams({@ApiImplicitParam(name = "id", value = "主键id", required = true, dataType = "long", allowMultiple = true)})
    @RequestMapping(method = RequestMethod.POST, value = "/delete")
    @Authority
    public Result delete(@NotNull String id) {
        // The id arrives as a plain request parameter rather than from the body, and the service's
        // Result is returned unchanged.
        return jrBaseExpServiceImpl.delete(id);
    }

    @ApiOperation(value = "批量删除")
    @ApiImplicitParams({@ApiImplicitParam(name = "idList", value = "唯一健集合", required = true, dataType = "list", allowMultiple = true)})
    @RequestMapping(method = RequestMethod.POST, value = "/deletes")
    @Authority
    public Result deletes(@RequestBody List<String> idList) {
        return jrBaseExpServiceImpl.deletes(idList);
    }

    @ApiOperation(value = "查看")
    @ApiImplicitParams({@ApiImplicitParam(name = "id", value = "主键id", required = true, dataType = "long")})
    @RequestMapping(method = RequestMethod.GET, value = "/get")
    @Authority
    public Result detail(@NotNull String id) {
        // The cast is unchecked because M is declared with a raw IJrBaseService, and erasure means
        // a wrong type only fails where the caller uses it as T.
        T t = (T) jrBaseExpServiceImpl.get(id);
        return Result.build().success(t);
    }


    @ApiOperation(value = "导入")
    @RequestMapping(value = "/import", method = RequestMethod.POST)
    @ResponseBody
    @Authority
    @NotifyAnnotation(sentType = 0, dataType = NotifyAnnotation.NotifyEnum.Import, type = NotifyAnnotation.NotifyType.NOTIFY)
    public Result importByExcel(Integer fs, HttpServletRequest request, HttpServletResponse response) {
        log.debug("导入方式：" + fs);
        // importInit reads the uploaded file from the request, and a failed Result goes straight
        // back to the client without reaching the service.
        Result result = ExcelReqHelper.importInit(request);
        if (!result.isSuccess()) {
            return result;
        }
        // The cast depends on importInit having stored the parsed workbook under the "workbook"
        // attribute of a successful Result.
        Workbook workbook = (Workbook) result.getAttribute("workbook");
        result = jrBaseExpServiceImpl.importByExcel(workbook);
        // The service's import Result, the same workbook and the business title go to
        // importCallback, which builds the final response.
        return importCallback(result, workbook, getBussTitle());
    }

    @ApiOperation(value = "导出")
    @RequestMapping(value = "/export", method = RequestMethod.POST)
    @ResponseBody
    @Authority
    @NotifyAnnotation(sentType = 0, dataType = NotifyAnnotation.NotifyEnum.Export, type = NotifyAnnotation.NotifyType.NOTIFY)
    public Result exportByExcel(@RequestBody JrExportQueryCondition<D> queryCondition, HttpServletResponse response) {
        // The service builds the workbook from the same condition object whose export title is
        // read on the next line.
        Workbook workbook = jrBaseExpServiceImpl.exportByExcel(queryCondition);
        // fall back to the business title when no export title was given
        return exportCallback(workbook, StringUtils.isEmpty(queryCondition.getExportTitle()) ? getBussTitle() : queryCondition.getExportTitle());
    }
}
