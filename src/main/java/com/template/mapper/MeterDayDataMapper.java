/*
 * Generic MyBatis-Plus CRUD for MeterDayData rows, registered by the mapper package scan.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.tongji.MeterDayData;

public interface MeterDayDataMapper extends BaseMapper<MeterDayData> {
}
