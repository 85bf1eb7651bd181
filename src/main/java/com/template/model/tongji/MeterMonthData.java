/*
 * Maps one monthly meter reading row to a table. The database assigns the id by auto-increment
 * through MyBatis-Plus, and readTime holds the reading's timestamp.
 */
package com.template.model.tongji;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 月表读数
 */
@Data
public class MeterMonthData {
    @TableId(type = IdType.AUTO)
    private Integer id;
    /** 表号 */
    private String mac;
    /** 表类型，见 eMeterType */
    private Integer type;
    /** 位置（如宿舍） */
    private String position;
    /** 该周期的用量 */
    private BigDecimal reading;
    private LocalDateTime readTime;
}
