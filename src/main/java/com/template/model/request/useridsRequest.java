/*
 * Request carrying user ids, which validation requires to be a non-empty list.
 */
package com.template.model.request;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class useridsRequest {
    @NotEmpty(message = "用户ID不能为空")
    private List<Integer> userIds;
}
