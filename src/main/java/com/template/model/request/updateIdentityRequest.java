/*
 * Update form made of the inherited insert fields plus a required id; equals and hashCode also
 * compare the inherited fields.
 */
package com.template.model.request;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class updateIdentityRequest extends insertIdentityRequest {
    @NotNull(message = "身份ID不能为空")
    private Integer id;
}
