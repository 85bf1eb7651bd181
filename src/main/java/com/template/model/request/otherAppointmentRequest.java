/*
 * Appointment request that carries the visitor's own details. Name, phone, interviewee and visit
 * time are required, while userId, idCard and reason may be omitted.
 */
package com.template.model.request;

import java.time.LocalDateTime;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class otherAppointmentRequest {
    private Integer userId;
    @NotBlank(message = "访客姓名不能为空")
    private String name;
    @NotBlank(message = "访客手机号不能为空")
    private String phone;
    private String idCard;
    @NotNull(message = "受访人不能为空")
    private Integer intervieweeId;
    @NotNull(message = "来访时间不能为空")
    private LocalDateTime visitTime;
    private String reason;
}
