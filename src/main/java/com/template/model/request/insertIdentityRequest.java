/*
 * Request to create an identity with a required non-blank name and optional apply ids.
 */
package com.template.model.request;

import java.util.List;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class insertIdentityRequest {
    @NotBlank(message = "身份名称不能为空")
    private String name;
    private List<Integer> applyIds;
}
