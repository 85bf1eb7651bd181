/*
 * MyBatis-Plus mapper giving standard CRUD for SmartApply records.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartApply;

public interface SmartApplyMapper extends BaseMapper<SmartApply> {
}
