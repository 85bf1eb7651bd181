package com.template.model.vo;

/**
 * 部门树节点
 */
public class DepartmentTreeVo {
}
