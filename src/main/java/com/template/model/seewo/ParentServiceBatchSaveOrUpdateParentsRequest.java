package com.template.model.seewo;

import com.seewo.open.sdk.OpenApiRequest;

/**
 * Ties the batch parents endpoint path to its parameter and result types, so the imported SDK base
 * class can send the request and deserialize the reply.
 */
public class ParentServiceBatchSaveOrUpdateParentsRequest extends OpenApiRequest<ParentServiceBatchSaveOrUpdateParentsParam, ParentServiceBatchSaveOrUpdateParentsResult> {

    public ParentServiceBatchSaveOrUpdateParentsRequest(ParentServiceBatchSaveOrUpdateParentsParam param) {
        super("/parent-service/batch-save-or-update-parents", param, ParentServiceBatchSaveOrUpdateParentsResult.class);
    }
}
