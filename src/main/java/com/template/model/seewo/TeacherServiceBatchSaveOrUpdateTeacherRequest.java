package com.template.model.seewo;

import com.seewo.open.sdk.OpenApiRequest;

/**
 * Ties the batch teacher endpoint path to its parameter and result types, so the imported SDK base
 * class can send the request and deserialize the reply.
 */
public class TeacherServiceBatchSaveOrUpdateTeacherRequest extends OpenApiRequest<TeacherServiceBatchSaveOrUpdateTeacherParam, TeacherServiceBatchSaveOrUpdateTeacherResult> {

    public TeacherServiceBatchSaveOrUpdateTeacherRequest(TeacherServiceBatchSaveOrUpdateTeacherParam param) {
        super("/teacher-service/batch-save-or-update-teacher", param, TeacherServiceBatchSaveOrUpdateTeacherResult.class);
    }
}
