/*
 * Adds a by-id lookup for departments on top of the inherited MyBatis-Plus CRUD.
 */
package com.template.services;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartDepartmentMapper;
import com.template.model.pojo.SmartDepartment;

import org.springframework.stereotype.Service;

@Service
public class SmartDepartmentService extends ServiceImpl<SmartDepartmentMapper, SmartDepartment> {

    /**
     * Delegates to the inherited getById, so it returns null when no row has this id.
     */
    public SmartDepartment getSmartById(Integer id) {
        return getById(id);
    }
}
