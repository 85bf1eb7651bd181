/*
 * Adds a by-id lookup for classes on top of the inherited MyBatis-Plus CRUD.
 */
package com.template.services;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartClassMapper;
import com.template.model.pojo.SmartClass;

import org.springframework.stereotype.Service;

@Service
public class SmartClassService extends ServiceImpl<SmartClassMapper, SmartClass> {

    /**
     * Delegates to the inherited getById, so it returns null when no row has this id.
     */
    public SmartClass getSmartClassById(Integer id) {
        return getById(id);
    }
}
