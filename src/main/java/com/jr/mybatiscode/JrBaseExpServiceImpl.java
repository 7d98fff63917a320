/*
 * Provides shared CRUD, paging, Excel import and Excel export logic for MyBatis-Plus services,
 * with hook methods that subclasses override for checks and post-processing. Reads build a
 * QueryWrapper from a query condition, run it through the JrBaseExpMapper and hand the entities to
 * pageAfter; writes call checkBeforSave or checkBeforDelete first and commOpafter afterwards.
 * Import reads sheet 0 into entities, saves each one, writes error text into the failed rows and
 * removes the rows that succeeded if any row failed. Export gathers rows as maps, by SQL or from
 * entities, swaps coded values for dictionary labels, and writes them with or without a classpath
 * template.
 */
package com.jr.mybatiscode;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jr.core.annotation.DicAnnotation;
import com.jr.core.entity.Result;
import com.jr.sdk.excel.ExcelBigUtils;
import com.jr.sdk.excel.ExcelComment;
import com.jr.sdk.excel.ExcelTolls;
import com.jr.sdk.service.ICommService;
import com.jr.sdk.utils.ObjectUitls;
import com.jr.sdkcloud.mybatis.JrBaseExpMapper;
import com.jr.sdkcloud.mybatis.entity.LogicBaseEntity;
import com.jr.sdkcloud.mybatis.query.JrExportQueryCondition;
import com.jr.sdkcloud.mybatis.query.JrPageQueryCondition;
import com.jr.sdkcloud.mybatis.query.JrQueryCondition;
import com.jr.sdkcloud.mybatis.query.JrQueryWrapperUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * mybatis plus基础服务 implement
 *
 * @param <M> 数据访问接口
 * @param <T> 实体
 * @param <D> 查询条件对象
 */
public abstract class JrBaseExpServiceImpl<M extends JrBaseExpMapper<T>, T, D> extends ServiceImpl<M, T> implements IJrBaseService<T, D> {

    /**
     * Used only by commDicByEntity to load dictionaries; when it is null, the entity-annotation
     * dictionaries are skipped.
     */
    @Resource
    private ICommService commService;


    /**
     * Returns the baseMapper inherited from ServiceImpl as the raw JrBaseExpMapper type, so its
     * page, list and map queries can be called.
     */
    public JrBaseExpMapper getBaseExpMapper() {
        return baseMapper;
    }

    @Override
    public IPage<T> page(JrPageQueryCondition<D> queryCondition) {
        // Sorting is not put into the wrapper: it is set on the Page object below.
        QueryWrapper<D> wrapper = JrQueryWrapperUtils.initQueryWrapper(queryCondition, false);
        Page<T> page = new Page<>(queryCondition.getPageNum(), queryCondition.getPageSize());
        page.setOrders(queryCondition.getSorts());
        // pageBefor runs after paging and sorting are set but before the query, so a subclass can
        // add conditions to the same wrapper.
        pageBefor(queryCondition, wrapper);
        IPage<T> pages = getBaseExpMapper().page(page, wrapper);
        // pageAfter receives only the records of the current page, not the full result set.
        pageAfter(pages.getRecords());
        return pages;
    }


    @Override
    public List<T> list(JrQueryCondition<D> queryCondition) {
        QueryWrapper<D> wrapper = JrQueryWrapperUtils.initQueryWrapper(queryCondition, false);
        // Runs with no paging, so the size of the result depends only on the condition.
        List<T> list = getBaseExpMapper().list(wrapper);
        pageAfter(list);
        return list;
    }


    @Override
    public List<Map<String, Object>> map(JrQueryCondition<D> queryCondition) {
        QueryWrapper<D> wrapper = JrQueryWrapperUtils.initQueryWrapper(queryCondition, false);
        // Returns raw column maps without calling pageAfter, unlike page and list.
        return getBaseExpMapper().map(wrapper);
    }


    @Override
    public Result delete(Serializable id) {
        // A check that throws stops the method before anything is deleted, so commOpafter also
        // does not run.
        checkBeforDelete(id);

        baseMapper.deleteById(id);
        commOpafter(id);
        return Result.build().success();
    }


    @Override
    public Result deletes(List<Serializable> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return Result.build().fail("参数为空");
        }
        // Every id is checked before any delete, so a single failing check aborts the whole batch
        // with nothing removed.
        for (Serializable id : ids) {
            checkBeforDelete(id);
        }
        baseMapper.deleteBatchIds(ids);
        for (Serializable id : ids) {
            commOpafter(id);
        }
        return Result.build().success();
    }

    @Override
    public void checkBeforDelete(Serializable ids) {
        return;
    }

    @Override
    public Result saveOne(T t) {
        checkBeforSave(t);

        // A null key means a new entity, so it is inserted; any other key value means an update by
        // id.
        if (baseMapper.getKeyOfValue(t) == null) {
            baseMapper.insert(t);
        } else {
            baseMapper.updateById(t);
        }
        // The key is read again after the write, so commOpafter receives the key as it stands
        // afterwards, which for an insert may have just been filled in.
        commOpafter(baseMapper.getKeyOfValue(t));
        commOpSaveafter(t);
        return Result.build().success();
    }

    @Override
    public T get(Serializable id) {
        return baseMapper.selectById(id);
    }


    @Override
    public Result importByExcel(Workbook workbook) {
        int sheetIndex = 0;
        // Always reads sheet 0, starting at getExcelStarRow (1 by default), into instances of the
        // entity class T found through getGenType.
        List<T> list = ExcelBigUtils.readExcelByComment(workbook, getGenType() , sheetIndex, getExcelStarRow());
        if (CollectionUtils.isEmpty(list)) {
            return Result.build().fail("数据为空");
        }
        for (T baseVo : list) {
            try {
                importSaveByOne(baseVo); //校验、保存
            } catch (Exception e) {
                if (LogicBaseEntity.class.isAssignableFrom(baseVo.getClass())) {
                    LogicBaseEntity baseExcelVo = (LogicBaseEntity) baseVo;
                    baseExcelVo.setRowErr(e.getMessage());
                }
            }

        }

        int failNum = 0;
        Integer lastCellNum = this.getLastCellNum();
        int errIndex = 0;
        // Picks the error column: a subclass value is used as is, otherwise the count that
        // ExcelBigUtils reports for row getExcelStarRow()+1 plus one; for example, with the
        // default start row 1, row 2 is measured and a result of 4 puts errors in column 5.
        if(lastCellNum != null){
            errIndex = lastCellNum;
        }else{
            errIndex =  ExcelBigUtils.getExcelLastCellNums(workbook,sheetIndex ,getExcelStarRow() + 1) + 1;
        }

        List<Integer> okListIndex = new ArrayList<>();
        for (T ex : list) {
            // Only LogicBaseEntity rows carry a row index and error, so rows of other types count
            // neither as failed nor as kept.
            if (LogicBaseEntity.class.isAssignableFrom(ex.getClass())) {
                LogicBaseEntity baseExcelVo = (LogicBaseEntity) ex;
                if (StringUtils.isEmpty(baseExcelVo.getRowErr())) {
                    okListIndex.add(baseExcelVo.getRowIndex());
                }else{
                    ExcelTolls.setCellValue(workbook.getSheetAt(sheetIndex),baseExcelVo.getRowIndex(), errIndex, baseExcelVo.getRowErr());
                    failNum++;
                }
            }
        }
        // The success message uses the total row count, for example 10 rows gives 总共10条数据，全部导入成功.
        if (failNum == 0) {
            return Result.build().success().message("总共" + list.size() + "条数据，全部导入成功");
        } else {
            // When any row fails, the rows that saved are removed from the sheet, so the same
            // workbook keeps only failed rows with their error text.
            for (Integer n : okListIndex) {
                ExcelTolls.removeRow(workbook.getSheetAt(sheetIndex), n);
            }
            return Result.build().fail(-99, "总共" + list.size() + "条数据，失败" + failNum + "条");
        }
    }


    public void importSaveByOne(T baseVo) {
        // Saves only LogicBaseEntity rows; rows of other types are left unsaved here.
        if (LogicBaseEntity.class.isAssignableFrom(baseVo.getClass())) {
            LogicBaseEntity baseExcelVo = (LogicBaseEntity) baseVo;
            // A row that already has an error is not saved.
            if (!StringUtils.isEmpty(baseExcelVo.getRowErr())) {
                return;
            }
            try {
                // Both a failed Result and a thrown exception end up as the row error rather than
                // stopping the import.
                Result r = this.saveOne(baseVo);
                if (!r.isSuccess()) {
                    baseExcelVo.setRowErr("错误原因：" + r.getMessage());
                }
            } catch (Exception e) {
                baseExcelVo.setRowErr(e.getMessage());
            }
        }
    }


    /**
     * 导出
     *
     * @param queryCondition
     * @return
     */
    @Override
    public Workbook exportByExcel(JrExportQueryCondition<D> queryCondition) {
        // The default getExcelPath returns an empty string, so export without a template is the
        // default.
        String excelPath = this.getExcelPath();
        if (StringUtils.isEmpty(excelPath)) {
            return exportWithoutTemplate(queryCondition);
        }
        // Uses template header row 1, so data is written from row 2 onward.
        return exportByExcel(excelPath, queryCondition, 1);
    }


    @Override
    public Workbook exportByExcel(String excelPath, JrExportQueryCondition<D> queryCondition, int rowIndex) {
        // The path is resolved on the classpath, not the file system.
        org.springframework.core.io.Resource resource = new ClassPathResource(excelPath);
        InputStream in = null;
        try {
            in = resource.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SXSSFWorkbook workbook = ExcelBigUtils.init(in);

        // The cell comments in sheet 0 on the header row give one code per column, and their order
        // fixes the column order of the exported data.
        List<ExcelComment> comments = ExcelBigUtils.readExcelComment(workbook.getXSSFWorkbook(), 0, rowIndex);
        List<Map<String, Object>> data = this.exportData(queryCondition);
        // Writes the maps from row rowIndex+1, taking each column's value from the map key equal
        // to that column's code.
        ExcelBigUtils.exportByTemplet(workbook, 0, rowIndex + 1, data, comments.stream().map(o -> o.getCode()).toArray(String[]::new));


        return workbook;
    }


    /**
     * 根据编号，或查询条件，获取数据
     *
     * @param queryCondition
     * @return
     */
    @Override
    public List<Map<String, Object>> exportData(JrExportQueryCondition<D> queryCondition) {
        List<Map<String, Object>> data = null;
        // getExportBySql chooses between raw SQL maps and entities converted to maps; both paths
        // then go through dictionary conversion.
        if (this.getExportBySql()) {
            data = exportDataBySql(queryCondition);
        } else {
            data = exportDataByObj(queryCondition);
        }
        this.convertDicByMap(data);
        return data;
    }

    /**
     * 默认为false
     *
     * @return
     */
    @Override
    public boolean getExportBySql() {
        // Subclasses return true to export the mapper's map query results directly.
        return false;
    }

    /**
     * 计算有多少条数据
     *
     * @param queryCondition
     * @return
     */
    private Long countDataBySql(JrExportQueryCondition<D> queryCondition) {
        QueryWrapper<D> wrapper = null;
        // With no ids the export condition filters the rows; otherwise rows are selected by the
        // condition's key over the given ids.
        if (CollectionUtils.isEmpty(queryCondition.getIds())) {
            wrapper = JrQueryWrapperUtils.initQueryWrapper(queryCondition, true);
        } else {
            wrapper = JrQueryWrapperUtils.initQueryWrapperByKey(queryCondition.getKey(), queryCondition.getIds(), queryCondition, true);
        }
        // Requesting page 1 with size 1 fetches at most one row while the page still reports the
        // total match count.
        Page<T> page = new Page<>(1, 1);
        IPage<T> pageData = baseMapper.page(page, wrapper);
        return pageData.getTotal();
    }

    /**
     * 根据id或查询条件，通过sql查出数据
     *
     * @param queryCondition
     * @return
     */
    private List<Map<String, Object>> exportDataBySql(JrExportQueryCondition<D> queryCondition) {
        QueryWrapper<D> wrapper = null;
        // Chooses the wrapper the same way as countDataBySql, then returns every matching row with
        // no paging.
        if (CollectionUtils.isEmpty(queryCondition.getIds())) {
            wrapper = JrQueryWrapperUtils.initQueryWrapper(queryCondition, true);
        } else {
            wrapper = JrQueryWrapperUtils.initQueryWrapperByKey(queryCondition.getKey(), queryCondition.getIds(), queryCondition, true);
        }
        return baseMapper.map(wrapper);
    }


    private List<Map<String, Object>> exportDataByObj(JrExportQueryCondition<D> queryCondition) {
        List<T> list = null;
        // With no ids this goes through list, which already runs pageAfter once before the call
        // below.
        if (CollectionUtils.isEmpty(queryCondition.getIds())) {
            list = this.list(queryCondition);
            this.pageAfter(list);
        } else {
            QueryWrapper<D> wrapper = JrQueryWrapperUtils.initQueryWrapperByKey(queryCondition.getKey(), queryCondition.getIds(), queryCondition, true);
            list = this.getBaseExpMapper().list(wrapper);
            this.pageAfter(list);
        }
        // Entities become maps only after pageAfter, so values it sets are exported.
        List<Map<String, Object>> dataList = ObjectUitls.objectToMap(list, true);
        // Hook that receives both the entities and their maps, so a subclass can copy values not
        // carried over by the conversion.
        this.afterConvertListToMap(list, dataList);
        return dataList;
    }

    /**
     * 数据转换后处理，通过对象处理
     *
     * @param list
     * @param dataList
     */
    public void afterConvertListToMap(List<T> list, List<Map<String, Object>> dataList) {
    }


    @Override
    public String getExcelPath() {
        // An empty path sends exportByExcel(JrExportQueryCondition) to exportWithoutTemplate.
        return "";
    }

    @Override
    public int getExcelStarRow() {
        // Default first data row index used by import and by the error-column lookup.
        return 1;
    }

    @Override
    public void pageBefor(JrQueryCondition<D> queryCondition, QueryWrapper<D> wrapper) {

    }

    @Override
    public void pageAfter(List<T> list) {

    }

    @Override
    public void checkBeforSave(T t) {
        return;
    }

    /**
     * 保存或删除后，需要处理
     *
     * @param obj 保存或删除的key
     */
    @Override
    public void commOpafter(Object obj) {
    }


    public void commOpSaveafter(T t) {
    }

    /**
     * 默认返回null，由sheet计算列数
     *
     * @return
     */
    @Override
    public Integer getLastCellNum() {
        // Null makes the import work out the error column from the sheet itself.
        return null;
    }


    /**
     * 获取泛型对象，需要注意，子类只能引用此类才行
     *
     * @return
     */
    private Class<T> getGenType() {
        // Index 1 is T because the type arguments are M, T, D in that order; this works only when
        // the subclass's direct superclass is this class with concrete types.
        return (Class) ((ParameterizedType) this.getClass().getGenericSuperclass())
                .getActualTypeArguments()[1];
    }

    /**
     * Index 2 is the query condition type D.
     */
    private Class<D> getGenTypeD() {
        return (Class) ((ParameterizedType) this.getClass().getGenericSuperclass())
                .getActualTypeArguments()[2];
    }

    /**
     * 通过读取配置文件实现导出--没模板实现导出
     *
     * @return
     */
    private Workbook exportWithoutTemplate(JrExportQueryCondition<D> queryCondition) {
        // Column layout comes from the condition's export map rather than from template comments.
        return ExcelBigUtils.exportByFornt(exportData(queryCondition), queryCondition.getExportMap());
    }


    /**
     * 转化字典
     *
     * @param map
     */
    private void convertDicByMap(List<Map<String, Object>> map) {

        // Dictionaries from entity annotations come first; convertDic entries are put on top, so
        // they replace any with the same field name.
        Map<String, Map<String, String>> dicMap = commDicByEntity();
        if(dicMap == null){ dicMap = new HashMap<>() ;}
        Map<String, Map<String, String>> convertDicMap = convertDic();

        if(convertDicMap != null){
            for (String dk : convertDicMap.keySet()) {
                dicMap.put(dk , convertDicMap.get(dk));
            }
        }

        if (CollectionUtils.isEmpty(map) || map.size() == 0 ||
                CollectionUtils.isEmpty(dicMap) || dicMap.size() == 0) {
            return;
        }

        // Replacing the value of a key already present does not change the map's structure, so it
        // is safe while iterating its keySet.
        for (Map<String, Object> m : map) {
            for (String k : m.keySet()) {
                if (dicMap.containsKey(k) && dicMap.get(k) != null) {
                    Object kv = m.get(k);
                    // Values are looked up by their string form, for example an Integer 1 matches
                    // the dictionary key "1"; null values and codes with no label are left as they
                    // are.
                    String dv = dicMap.get(k).get(kv + "");

                    if (kv != null && dv != null) {
                        m.put(k, dv);
                    }
                }
            }
        }
        return;
    }

    /**
     * Builds dictionaries keyed by entity field name, so they match the keys of the exported maps.
     */
    private Map<String, Map<String, String>> commDicByEntity() {
        if (commService == null) {
            return new HashMap<>();
        }
        List<Field> fields = new ArrayList<>();
        ObjectUitls.getAllFields(this.getGenType(), fields);
        Map<String, String> dicToEntityMap = new HashMap<>();
        Set<String> dicCodes = new HashSet<>();
        for (Field field : fields) {
            DicAnnotation annotation = field.getAnnotation(DicAnnotation.class);
            if (annotation != null) {
                String dic = annotation.value();
                // A DicAnnotation with an empty value uses the field name as the dictionary code.
                if (StringUtils.isEmpty(dic)) {
                    dic = field.getName();
                }
                // If two fields name the same code, only the field seen last stays mapped to it.
                dicToEntityMap.put(dic, field.getName());
                dicCodes.add(dic);
            }
        }
        if (CollectionUtils.isEmpty(dicCodes)) {
            return new HashMap<>();
        }

        Map<String, Map<String, String>> dicStringMapTemp = commService.listByDictCode(dicCodes.stream().collect(Collectors.toList()), true);
        Map<String, Map<String, String>> dicStringMap = new HashMap<>();
        // Re-keys each dictionary from its code to the field name it belongs to.
        for (String dk : dicStringMapTemp.keySet()) {
            String fk = dicToEntityMap.get(dk);
            dicStringMap.put(fk, dicStringMapTemp.get(dk));
        }
        return dicStringMap;
    }

    @Override
    public Map<String, Map<String, String>> convertDic() {
        // Subclasses return extra dictionaries keyed by export column name; the default adds none.
        return new HashMap<>();
    }


    /**
     * Writes the results of an import that a subclass performed itself, using the same
     * error-column rule and row removal as importByExcel.
     */
    @Override
    public Result importResult(Workbook workbook, int sheetIndex, List<T> list) {
        int failNum = 0;
        Integer lastCellNum = this.getLastCellNum();
        int errIndex = 0;
        if(lastCellNum != null){
            errIndex = lastCellNum;
        }else{
            errIndex =  ExcelBigUtils.getExcelLastCellNums(workbook,sheetIndex ,getExcelStarRow() + 1) + 1;
        }

        List<Integer> okListIndex = new ArrayList<>();
        for (T ex : list) {
            if (LogicBaseEntity.class.isAssignableFrom(ex.getClass())) {
                LogicBaseEntity baseExcelVo = (LogicBaseEntity) ex;
                if (StringUtils.isEmpty(baseExcelVo.getRowErr())) {
                    okListIndex.add(baseExcelVo.getRowIndex());
                }else{
                    ExcelTolls.setCellValue(workbook.getSheetAt(sheetIndex),baseExcelVo.getRowIndex(), errIndex, baseExcelVo.getRowErr());
                    failNum++;
                }
            }
        }
        if (failNum == 0) {
            return Result.build().success().message("总共" + list.size() + "条数据，全部导入成功");
        } else {
            for (Integer n : okListIndex) {
                ExcelTolls.removeRow(workbook.getSheetAt(sheetIndex), n);
            }
            return Result.build().fail(-99, "总共" + list.size() + "条数据，失败" + failNum + "条");
        }
    }
}
