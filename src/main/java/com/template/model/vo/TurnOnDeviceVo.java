/*
 * Pairs a result code with a message, both set through the constructor.
 */
package com.template.model.vo;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 设备开门结果：code 0 开门，1 不开
 */
@Data
@AllArgsConstructor
public class TurnOnDeviceVo {
    private Integer code;
    private String msg;
}
