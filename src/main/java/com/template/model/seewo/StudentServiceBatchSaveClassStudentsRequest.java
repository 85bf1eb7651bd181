package com.template.model.seewo;

import com.seewo.open.sdk.OpenApiRequest;

/**
 * Ties the batch class-students endpoint path to its parameter and result types, so the imported
 * SDK base class can send the request and deserialize the reply.
 */
public class StudentServiceBatchSaveClassStudentsRequest extends OpenApiRequest<StudentServiceBatchSaveClassStudentsParam, StudentServiceBatchSaveClassStudentsResult> {

    public StudentServiceBatchSaveClassStudentsRequest(StudentServiceBatchSaveClassStudentsParam param) {
        super("/student-service/batch-save-class-students", param, StudentServiceBatchSaveClassStudentsResult.class);
    }
}
