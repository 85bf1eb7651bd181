/*
 * Generic MyBatis-Plus CRUD for MeterMonthData rows, registered by the mapper package scan.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.tongji.MeterMonthData;

public interface MeterMonthDataMapper extends BaseMapper<MeterMonthData> {
}
