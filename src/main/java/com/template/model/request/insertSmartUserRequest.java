/*
 * Request body for creating a user. Validation rejects it when the time group, card number, name,
 * identity, sex or duty is missing; all other fields are optional.
 */
package com.template.model.request;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class insertSmartUserRequest {
    @NotNull(message = "时间组不能为空")
    private Integer timeGroupId;
    @NotBlank(message = "学号不能为空")
    private String cardNo;
    @NotBlank(message = "姓名不能为空")
    private String name;
    @NotNull(message = "身份不能为空")
    private Integer identityId;
    private String idCard;
    @NotNull(message = "性别不能为空")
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
    /** 关联人（学生）ID */
    private List<Integer> affiliate;
    private String title;
    private String address;
    private String nation;
    private String ofStudent;
    private String graduate;
    @NotNull(message = "职务不能为空")
    private Integer duties;
}
