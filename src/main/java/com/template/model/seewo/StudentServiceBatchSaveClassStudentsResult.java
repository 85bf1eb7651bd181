/*
 * Reply of the class-students call. Besides a code and a message, the response body carries a list
 * of items, each holding a userUid.
 */
package com.template.model.seewo;

import java.util.List;

import lombok.Data;

@Data
public class StudentServiceBatchSaveClassStudentsResult {
    private ResponseBody responseBody;

    @Data
    public static class ResponseBody {
        private String code;
        private String message;
        private List<StudentItem> data;
    }

    @Data
    public static class StudentItem {
        private String userUid;
    }
}
