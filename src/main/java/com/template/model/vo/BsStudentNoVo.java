/*
 * Holds one student number in the snake_case field student_no.
 */
package com.template.model.vo;

import lombok.Data;

/**
 * 百胜学生编号
 */
@Data
public class BsStudentNoVo {
    private String student_no;
}
