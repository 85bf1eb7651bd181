/*
 * Payload that updates one student, found by studentUid within a school, with a new student code
 * and name.
 */
package com.template.model.seewo;

import lombok.Builder;
import lombok.Data;

/**
 * 希沃：更新学生信息
 */
@Data
public class StudentServiceUpdateStudentInfoParam {
    private RequestBody requestBody;

    @Data
    @Builder
    public static class RequestBody {
        private Query query;
    }

    @Data
    @Builder
    public static class Query {
        private String appId;
        private String schoolUid;
        private String studentUid;
        private String studentCode;
        private String studentName;
    }
}
