/*
 * Holds one staff number in the snake_case field staff_no.
 */
package com.template.model.vo;

import lombok.Data;

/**
 * 百胜教职工编号
 */
@Data
public class BsStaffNoVo {
    private String staff_no;
}
