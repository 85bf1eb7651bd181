/*
 * Nested payload for the batch teacher save-or-update. requestBody wraps a query with the app and
 * school ids and a list of teachers. Each teacher carries an account, an account type, a name, a
 * teacher code and a photo url.
 */
package com.template.model.seewo;

import java.util.List;

import lombok.Builder;
import lombok.Data;

/**
 * 希沃：批量保存或更新教师
 */
@Data
public class TeacherServiceBatchSaveOrUpdateTeacherParam {
    private JSONRequestBody requestBody;

    @Data
    @Builder
    public static class JSONRequestBody {
        private SaveOrUpdateTeacherBatchQuery query;
    }

    @Data
    @Builder
    public static class SaveOrUpdateTeacherBatchQuery {
        private String appId;
        private String schoolUid;
        private List<SaveOrUpdateTeacherQuery> teachers;
    }

    @Data
    @Builder
    public static class SaveOrUpdateTeacherQuery {
        private String account;
        private String name;
        private String accountType;
        private String teacherCode;
        private String photoUrl;
    }
}
