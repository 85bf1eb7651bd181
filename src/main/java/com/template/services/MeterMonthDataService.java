/*
 * Exposes MyBatis-Plus generic CRUD for monthly meter rows through MeterMonthDataMapper and adds
 * no methods of its own.
 */
package com.template.services;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.MeterMonthDataMapper;
import com.template.model.tongji.MeterMonthData;

import org.springframework.stereotype.Service;

@Service
public class MeterMonthDataService extends ServiceImpl<MeterMonthDataMapper, MeterMonthData> {
}
