/*
 * Builds the parameters for the batch set-class-masters call: a body that wraps a query with the
 * app, school and class identifiers and the phone numbers to assign.
 */
package com.template.model.seewo;

import java.util.List;

import lombok.Builder;
import lombok.Data;

/**
 * 希沃：批量设置班主任
 */
@Data
public class TeacherServiceBatchSetClassMastersParam {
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
        private String classUid;
        private List<String> userPhones;
    }
}
