/*
 * Identity row; SmartIdentityController writes applyIds by joining a list and reads it by
 * splitting the string.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * 身份
 */
@Data
public class SmartIdentity {
    @TableId(type = IdType.AUTO)
    private Integer id;
    private String name;
    /** 应用ID，逗号分隔 */
    private String applyIds;
}
