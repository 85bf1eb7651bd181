/*
 * Department row with a parentId reference to another department and an external department
 * number.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * 部门
 */
@Data
public class SmartDepartment {
    @TableId(type = IdType.AUTO)
    private Integer id;
    private String name;
    private Integer parentId;
    /** 百胜部门编号 */
    private String bsDepartmentNo;
}
