/*
 * MyBatis-Plus mapper giving standard CRUD for SmartDepartment records.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartDepartment;

public interface SmartDepartmentMapper extends BaseMapper<SmartDepartment> {
}
