/*
 * Adds keyword-filtered paging of apply records on top of the inherited MyBatis-Plus CRUD.
 */
package com.template.services;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartApplyMapper;
import com.template.model.pojo.SmartApply;
import com.template.model.result.PageUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class SmartApplyService extends ServiceImpl<SmartApplyMapper, SmartApply> {

    /**
     * Fetches page pageNum of pageSize rows and wraps it in PageUtils. The name LIKE filter is
     * applied only when keyword is non-empty, so a null or empty keyword pages through every row.
     * For example, "lab" matches any name containing "lab".
     */
    public PageUtils<SmartApply> querySmartApplyPages(int pageNum, int pageSize, String keyword) {
        return new PageUtils<>(page(new Page<>(pageNum, pageSize),
                new LambdaQueryWrapper<SmartApply>().like(StringUtils.isNotEmpty(keyword), SmartApply::getName, keyword)));
    }
}
