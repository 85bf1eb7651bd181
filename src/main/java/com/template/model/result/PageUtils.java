/*
 * Flat page result copied from a MyBatis-Plus IPage: the page's records, the total row count, the
 * current page number and the page size.
 */
package com.template.model.result;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 分页结果
 */
@Data
@NoArgsConstructor
public class PageUtils<T> {
    private List<T> list;
    private long total;
    private long pageNum;
    private long pageSize;

    /**
     * Example: page 2 with size 10 over 35 matching rows gives total 35, pageNum 2, and a list
     * holding rows 11 to 20.
     */
    public PageUtils(IPage<T> page) {
        this.list = page.getRecords();
        this.total = page.getTotal();
        this.pageNum = page.getCurrent();
        this.pageSize = page.getSize();
    }
}
