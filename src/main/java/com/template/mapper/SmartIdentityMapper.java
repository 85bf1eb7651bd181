/*
 * MyBatis-Plus mapper giving standard CRUD for SmartIdentity records.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartIdentity;

public interface SmartIdentityMapper extends BaseMapper<SmartIdentity> {
}
