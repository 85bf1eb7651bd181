/*
 * Adds keyword-filtered paging of identity records on top of the inherited MyBatis-Plus CRUD.
 */
package com.template.services;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartIdentityMapper;
import com.template.model.pojo.SmartIdentity;
import com.template.model.result.PageUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class SmartIdentityService extends ServiceImpl<SmartIdentityMapper, SmartIdentity> {

    /**
     * Fetches page pageNum of pageSize rows and wraps it in PageUtils. The name LIKE filter is
     * applied only when keyword is non-empty, so a null or empty keyword pages through every row.
     * For example, "tea" matches any name containing "tea".
     */
    public PageUtils<SmartIdentity> querySmartIdentityPages(int pageNum, int pageSize, String keyword) {
        return new PageUtils<>(page(new Page<>(pageNum, pageSize),
                new LambdaQueryWrapper<SmartIdentity>().like(StringUtils.isNotEmpty(keyword), SmartIdentity::getName, keyword)));
    }
}
