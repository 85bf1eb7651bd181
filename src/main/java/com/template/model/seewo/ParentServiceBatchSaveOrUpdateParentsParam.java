/*
 * Nested payload for the batch save-or-update-parents call. requestBody wraps a query that names
 * the app and school and lists, for each student code, that student's parents. The inner classes
 * have Lombok builders, so a payload is built from the innermost items outward.
 */
package com.template.model.seewo;

import java.util.List;

import lombok.Builder;
import lombok.Data;

/**
 * 希沃：批量保存或更新学生家长
 */
@Data
public class ParentServiceBatchSaveOrUpdateParentsParam {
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
        private List<StudentParentsItem> studentParents;
    }

    @Data
    @Builder
    public static class StudentParentsItem {
        private String studentCode;
        private List<ParentsItem> parents;
    }

    @Data
    @Builder
    public static class ParentsItem {
        private String name;
        private String phone;
        private Integer index;
    }
}
