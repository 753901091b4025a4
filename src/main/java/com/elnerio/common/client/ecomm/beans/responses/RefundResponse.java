/*
 * Jackson-bound refund result: it inherits processorError and the base error fields, and adds a
 * refund code, an amount, a reconciliation id and a nested ZoozServerResponse typed on
 * RefundResponse itself.
 */
package com.elnerio.common.client.ecomm.beans.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elnerio.common.client.ecomm.beans.server.response.ZoozServerResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RefundResponse extends ZooZProcessingResponseObject {
    @JsonProperty
    private String refundCode;
    /**
     * Primitive double: if the JSON omits refundAmount it stays 0.0, so a missing amount looks the
     * same as a zero refund.
     */
    @JsonProperty
    private double refundAmount;
    @JsonProperty
    private String reconciliationId;

    /**
     * Its type argument is this class, so any payload it wraps is typed as a RefundResponse.
     */
    @JsonProperty
    private ZoozServerResponse<RefundResponse> originalResponse;

    public String getRefundCode() {
        return refundCode;
    }

    public void setRefundCode(String refundCode) {
        this.refundCode = refundCode;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getReconciliationId() {
        return reconciliationId;
    }

    public void setReconciliationId(String reconciliationId) {
        this.reconciliationId = reconciliationId;
    }

    public ZoozServerResponse<RefundResponse> getOriginalResponse() {
        return originalResponse;
    }

    public void setOriginalResponse(ZoozServerResponse<RefundResponse> originalResponse) {
        this.originalResponse = originalResponse;
    }
}
