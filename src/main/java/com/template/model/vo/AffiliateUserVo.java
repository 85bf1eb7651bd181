package com.template.model.vo;

/**
 * 关联人（学生）
 */
public class AffiliateUserVo extends ParentOfStudentsVo {
}
