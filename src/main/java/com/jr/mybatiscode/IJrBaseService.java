package com.jr.mybatiscode;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jr.core.entity.Result;
import com.jr.sdkcloud.mybatis.query.JrExportQueryCondition;
import com.jr.sdkcloud.mybatis.query.JrPageQueryCondition;
import com.jr.sdkcloud.mybatis.query.JrQueryCondition;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * mybatis plus基础服务，和基础通用操作 泛型一：实体对象，泛型二：查询参数转换工具类
 */
public interface IJrBaseService<T, D> extends IService<T> {
    /**
     * 分页
     *
     * @param queryCondition
     * @return
     */
    IPage<T> page(JrPageQueryCondition<D> queryCondition);

    /**
     * 不分页，完全靠查询条件
     *
     * @param queryCondition
     * @return
     */
    List<T> list(JrQueryCondition<D> queryCondition);

    /**
     * map数据，不分页，完全靠查询条件
     *
     * @param queryCondition
     * @return
     */
    List<Map<String, Object>> map(JrQueryCondition<D> queryCondition);

    /**
     * 新增或修改，带id标识主键则为修改
     */
    Result saveOne(T entity);

    /**
     * 删除
     */
    Result delete(Serializable id);

    /**
     * 批量删除
     */
    Result deletes(List<Serializable> ids);


    /**
     * 根据id 取出数据
     */
    T get(Serializable id);


    /**
     * 根据excel处理批量导入数据
     *
     * @return
     */
    Result importByExcel(Workbook workbook);

    /**
     * 导出 导出模板从FornT中找
     *
     * @param queryCondition
     * @return
     */
    Workbook exportByExcel(JrExportQueryCondition<D> queryCondition);


    /**
     * 导出指定excel模板，导出Excel转换数据
     *
     * @param excelPath      classpath目录下
     * @param queryCondition
     * @param excelRow       标题等占几行
     * @return
     */
    Workbook exportByExcel(String excelPath, JrExportQueryCondition<D> queryCondition, int excelRow);

    /**
     * 分页组装查询参数后需要做的
     */
    void pageBefor(JrQueryCondition<D> queryCondition, QueryWrapper<D> queryWrapper);

    /**
     * 组装完后，返回数据根据注解进行展示操作后处理，模块操作时不适合通用操作时 重写这方法
     *
     * @param datas
     */
    void pageAfter(List<T> datas);

    /***
     * 保存前检查业务数据，模块操作时不适合通用操作时 重写这方法， 抛出异常则报错，保存失败
     */
    void checkBeforSave(T t);

    /**
     * 删除前检查业务数据 需要做的
     */
    void checkBeforDelete(Serializable ids);

    /**
     * 模板位置配置，导入导出时，通用导入使用
     */
    String getExcelPath();

    /**
     * 行开始索引 配置
     *
     * @return 默认从1开始
     */
    int getExcelStarRow();

    /**
     * 保存或删除后，操作后处理 需要做就重写它
     *
     * @param obj 保存或删除的key
     */
    void commOpafter(Object obj);

    /**
     * 导出前，数据转化处理 -- 主要通过配置导出不同数据，或通过指定某几个id
     *
     * @param queryCondition
     */
    List<Map<String, Object>> exportData(JrExportQueryCondition<D> queryCondition);


    /**
     * 是否通过sql查询map数据导出，默认为false
     *
     * @return
     */
    boolean getExportBySql();

    /**
     * 返回实际有多少列数据，通过这写入一个状态（标题为错误信息）
     * <p>
     * 重写 实现
     * @return 如 2 ，如果返回null，则默认通过整个sheet计算出最长数据+输出错误信息标题一列
     */
    Integer getLastCellNum();

    /**
     * 在导出时 转化字典
     *
     * @return
     */
    Map<String, Map<String, String>> convertDic();


    /**
     * 批量导入，对导入结果进行处理
     *
     * @param datas
     * @return
     */
    Result importResult(Workbook workbook, int sheetIndex, List<T> datas);

}
