/*
 * Update form made of every insert field plus a required id; equals and hashCode also compare the
 * inherited fields.
 */
package com.template.model.request;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class updateSmartUserRequest extends insertSmartUserRequest {
    @NotNull(message = "用户ID不能为空")
    private Integer id;
}
