/*
 * Exposes MyBatis-Plus generic CRUD for grades through SmartGradeMapper and adds no methods of its
 * own.
 */
package com.template.services;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartGradeMapper;
import com.template.model.pojo.SmartGrade;

import org.springframework.stereotype.Service;

@Service
public class SmartGradeService extends ServiceImpl<SmartGradeMapper, SmartGrade> {
}
