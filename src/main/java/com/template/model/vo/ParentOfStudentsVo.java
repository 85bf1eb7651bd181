/*
 * Student summary with id, name, card number and department id, with Lombok accessors.
 */
package com.template.model.vo;

import lombok.Data;

/**
 * 家长关联的学生
 */
@Data
public class ParentOfStudentsVo {
    private Integer id;
    private String name;
    private String cardNo;
    private Integer departmentId;
}
