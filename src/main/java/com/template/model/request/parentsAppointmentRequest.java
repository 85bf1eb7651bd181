/*
 * Appointment request from a parent. The parent id, student id and visit time are required; the
 * reason is optional.
 */
package com.template.model.request;

import java.time.LocalDateTime;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class parentsAppointmentRequest {
    @NotNull(message = "家长ID不能为空")
    private Integer userId;
    @NotNull(message = "学生ID不能为空")
    private Integer studentId;
    @NotNull(message = "来访时间不能为空")
    private LocalDateTime visitTime;
    private String reason;
}
