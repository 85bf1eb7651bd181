package com.template.model.seewo;

import com.seewo.open.sdk.OpenApiRequest;

/**
 * Ties the update-student endpoint path to its parameter and result types for the imported SDK
 * base class.
 */
public class StudentServiceUpdateStudentInfoRequest extends OpenApiRequest<StudentServiceUpdateStudentInfoParam, StudentServiceUpdateStudentInfoResult> {

    public StudentServiceUpdateStudentInfoRequest(StudentServiceUpdateStudentInfoParam param) {
        super("/student-service/update-student-info", param, StudentServiceUpdateStudentInfoResult.class);
    }
}
