/*
 * Query condition with paging that defaults to page 1 with 10 rows. The setters accept any value
 * without checks.
 */
package com.jr.sdkcloud.mybatis.query;

/**
 * 分页查询条件
 */
public class JrPageQueryCondition<D> extends JrQueryCondition<D> {
    private Long pageNum = 1L;
    private Long pageSize = 10L;

    public Long getPageNum() {
        return pageNum;
    }

    public void setPageNum(Long pageNum) {
        this.pageNum = pageNum;
    }

    public Long getPageSize() {
        return pageSize;
    }

    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }
}
