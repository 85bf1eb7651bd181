/*
 * MyBatis-Plus mapper giving standard CRUD for SmartClass records.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartClass;

public interface SmartClassMapper extends BaseMapper<SmartClass> {
}
