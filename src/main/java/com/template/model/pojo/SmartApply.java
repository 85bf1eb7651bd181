/*
 * Application row mapped by MyBatis-Plus. Its name and type constraints are checked when a
 * controller binds the row together with a BindingResult.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 应用
 */
@Data
public class SmartApply {
    /**
     * With AUTO, the database generates the id on insert.
     */
    @TableId(type = IdType.AUTO)
    private Integer id;
    @NotBlank(message = "应用名称不能为空")
    private String name;
    /** 应用地址 */
    private String url;
    /** 应用类型，见 eApplyType */
    @NotNull(message = "应用类型不能为空")
    private Integer type;
}
