/*
 * Request to move the listed users into one department; validation requires a non-empty id list
 * and a department id.
 */
package com.template.model.request;

import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class changeDepartmentRequest {
    @NotEmpty(message = "用户ID不能为空")
    private List<Integer> userIds;
    @NotNull(message = "部门不能为空")
    private Integer departmentId;
}
