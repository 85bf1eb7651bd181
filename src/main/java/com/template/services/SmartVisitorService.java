package com.template.services;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartVisitorMapper;
import com.template.model.pojo.SmartVisitor;
import com.template.model.result.PageUtils;

import org.springframework.stereotype.Service;

@Service
public class SmartVisitorService extends ServiceImpl<SmartVisitorMapper, SmartVisitor> {

    public PageUtils<SmartVisitor> querySmartVisitorPages(int pageNum, int pageSize, LambdaQueryWrapper<SmartVisitor> wrapper) {
        return new PageUtils<>(page(new Page<>(pageNum, pageSize), wrapper.orderByDesc(SmartVisitor::getId)));
    }
}
