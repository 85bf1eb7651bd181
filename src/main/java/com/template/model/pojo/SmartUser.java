/*
 * Person record shared by several identities. Identity, time group, sex and duty are kept as
 * integer codes. Relations to other users are a comma-separated id string, and separate columns
 * hold identifiers in external systems and a bound openId. Most columns are plain optional text,
 * so a row can hold only the fields relevant to that person.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * 用户
 */
@Data
public class SmartUser {
    @TableId(type = IdType.AUTO)
    private Integer id;
    /**
     * Integer time group code, matching the ids that eTimeGroup translates.
     */
    private Integer timeGroupId;
    /** 学号 */
    private String cardNo;
    private String name;
    private Integer identityId;
    private String idCard;
    private Integer sexId;
    private Integer departmentId;
    private String headImage;
    private String grade;
    private String college;
    private String speciality;
    private Integer schoolClass;
    private String campus;
    private String dormitoryNumber;
    private String phone;
    /** 关联人ID，逗号分隔 */
    private String affiliate;
    private String title;
    private String address;
    private String nation;
    private String ofStudent;
    private String graduate;
    private Integer duties;
    /**
     * Integer cancellation flag, kept as a code rather than a boolean.
     */
    private Integer isCancel;
    /** 希沃学生UID */
    private String xwStudentUid;
    /** 希沃教师编号 */
    private String xwTeacherCode;
    /** 百胜学生编号 */
    private String bsStudentNo;
    /** 百胜教职工编号 */
    private String bsStaffCode;
    /** 绑定的微信 openId */
    private String openId;
    private String mac;
}
