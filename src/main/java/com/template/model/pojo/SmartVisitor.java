/*
 * Visitor appointment row recording who booked it, whom they visit, when and why, plus a review
 * status and a creation time. Name and phone are required when the row is validated.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.time.LocalDateTime;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 访客预约
 */
@Data
public class SmartVisitor {
    @TableId(type = IdType.AUTO)
    private Integer id;
    @NotBlank(message = "访客姓名不能为空")
    private String name;
    @NotBlank(message = "访客手机号不能为空")
    private String phone;
    private String idCard;
    /** 访客类型，见 eVisitorType */
    private Integer visitorType;
    /** 预约人 */
    private Integer userId;
    /** 受访人（家长预约时为学生） */
    private Integer intervieweeId;
    private String reason;
    /**
     * The visit time and createTime are LocalDateTime values, so they carry no time zone.
     */
    private LocalDateTime visitTime;
    /** 审核状态，见 eVisitorStatu */
    private Integer status;
    private LocalDateTime createTime;
}
