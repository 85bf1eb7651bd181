/*
 * Exposes MyBatis-Plus generic CRUD for daily meter rows through MeterDayDataMapper and adds no
 * methods of its own.
 */
package com.template.services;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.MeterDayDataMapper;
import com.template.model.tongji.MeterDayData;

import org.springframework.stereotype.Service;

@Service
public class MeterDayDataService extends ServiceImpl<MeterDayDataMapper, MeterDayData> {
}
