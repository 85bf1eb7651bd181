/*
 * Reply of the student update call, read only for its code and message.
 */
package com.template.model.seewo;

import lombok.Data;

@Data
public class StudentServiceUpdateStudentInfoResult {
    private ResponseBody responseBody;

    @Data
    public static class ResponseBody {
        private String code;
        private String message;
    }
}
