/*
 * Generic MyBatis-Plus CRUD for SmartVisitor rows, registered by the mapper package scan.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartVisitor;

public interface SmartVisitorMapper extends BaseMapper<SmartVisitor> {
}
