/*
 * Extends the user entity with text fields for list display, plus a list of affiliated users.
 * Equality also compares the inherited user fields.
 */
package com.template.model.vo;

import com.template.model.pojo.SmartUser;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 用户列表数据
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UserVo extends SmartUser {
    private String identity;
    private String sex;
    private String department;
    private String classStr;
    private List<AffiliateUserVo> affiliates;
}
