/*
 * Defines the batch set-class-masters request by passing its endpoint path, the parameter object
 * and the result class to the SDK request base.
 */
package com.template.model.seewo;

import com.seewo.open.sdk.OpenApiRequest;

public class TeacherServiceBatchSetClassMastersRequest extends OpenApiRequest<TeacherServiceBatchSetClassMastersParam, TeacherServiceBatchSetClassMastersResult> {

    public TeacherServiceBatchSetClassMastersRequest(TeacherServiceBatchSetClassMastersParam param) {
        super("/teacher-service/batch-set-class-masters", param, TeacherServiceBatchSetClassMastersResult.class);
    }
}
