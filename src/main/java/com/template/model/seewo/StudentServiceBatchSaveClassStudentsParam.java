/*
 * Nested payload that adds students to one class. requestBody wraps a query with the app, school
 * and class identifiers, the list of student entries, and the inPlaceOld flag. The inner classes
 * have Lombok builders for assembling it.
 */
package com.template.model.seewo;

import java.util.List;

import lombok.Builder;
import lombok.Data;

/**
 * 希沃：批量保存班级学生
 */
@Data
public class StudentServiceBatchSaveClassStudentsParam {
    private JSONRequestBody requestBody;

    @Data
    @Builder
    public static class JSONRequestBody {
        private StudentSaveQuery query;
    }

    @Data
    @Builder
    public static class StudentSaveQuery {
        private String appId;
        private String schoolUid;
        private String classUid;
        private List<StudentInfo> students;
        /** 学号已存在时覆盖原学生 */
        private Boolean inPlaceOld;
    }

    @Data
    @Builder
    public static class StudentInfo {
        private String studentName;
        private String studentCode;
        private Integer gender;
        private String phone;
    }
}
