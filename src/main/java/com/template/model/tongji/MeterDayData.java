package com.template.model.tongji;

import com.baomidou.mybatisplus.annotation.TableName;

/**
 * 天表读数，字段同月表
 */
@TableName("meter_day_data")
public class MeterDayData extends MeterMonthData {
}
