/*
 * Grade row holding only a database-generated id and a name.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * 年级
 */
@Data
public class SmartGrade {
    @TableId(type = IdType.AUTO)
    private Integer id;
    private String name;
}
