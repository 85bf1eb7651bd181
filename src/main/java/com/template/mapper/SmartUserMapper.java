/*
 * Generic MyBatis-Plus CRUD for SmartUser rows, registered by the mapper package scan.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartUser;

public interface SmartUserMapper extends BaseMapper<SmartUser> {
}
