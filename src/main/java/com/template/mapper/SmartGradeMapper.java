/*
 * Generic MyBatis-Plus CRUD for SmartGrade rows, registered by the mapper package scan.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartGrade;

public interface SmartGradeMapper extends BaseMapper<SmartGrade> {
}
