/*
 * Class row that points to its grade through gradeId and carries the class identifiers used by the
 * two external systems.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * 班级
 */
@Data
public class SmartClass {
    @TableId(type = IdType.AUTO)
    private Integer id;
    private String name;
    private Integer gradeId;
    /** 希沃班级UID */
    private String classUid;
    /** 百胜班级编号 */
    private String bsClassNo;
}
