/*
 * Reply of the parents call; only a code and a message are read from its response body.
 */
package com.template.model.seewo;

import lombok.Data;

@Data
public class ParentServiceBatchSaveOrUpdateParentsResult {
    private ResponseBody responseBody;

    @Data
    public static class ResponseBody {
        private String code;
        private String message;
    }
}
