/*
 * Jackson-bound sale result built on ZooZProcessingResponseObject, so it carries processorError
 * and the base error fields besides its own processor, capture and reconciliation data. Every
 * field is a plain property with a getter and setter and no checks, and unknown JSON keys are
 * skipped.
 */
package com.elnerio.common.client.ecomm.beans.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SaleResponse extends ZooZProcessingResponseObject {
    @JsonProperty private String authorizationCode;

    @JsonProperty private String processorReferenceId;

    /**
     * Raw Map with no type arguments: Jackson fills it with whatever nested JSON object arrives,
     * using String keys and values of Map, List, String, number or Boolean, so callers must cast
     * entries themselves.
     */
    @JsonProperty private Map fraudDetectionResponse;

    @JsonProperty private String merchantId;

    /**
     * Boxed Integer, so a missing processorResultCode stays null rather than 0; unboxing it
     * without a null check throws NullPointerException.
     */
    @JsonProperty private Integer processorResultCode;

    @JsonProperty private String captureCode;

    @JsonProperty private String reconciliationId;

    @JsonProperty private String responseType;

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getProcessorReferenceId() {
        return processorReferenceId;
    }

    public void setProcessorReferenceId(String processorReferenceId) {
        this.processorReferenceId = processorReferenceId;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it show up in this response.
     */
    public Map getFraudDetectionResponse() {
        return fraudDetectionResponse;
    }

    public void setFraudDetectionResponse(Map fraudDetectionResponse) {
        this.fraudDetectionResponse = fraudDetectionResponse;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public Integer getProcessorResultCode() {
        return processorResultCode;
    }

    public void setProcessorResultCode(Integer processorResultCode) {
        this.processorResultCode = processorResultCode;
    }

    public String getCaptureCode() {
        return captureCode;
    }

    public void setCaptureCode(String captureCode) {
        this.captureCode = captureCode;
    }

    public String getReconciliationId() {
        return reconciliationId;
    }

    public void setReconciliationId(String reconciliationId) {
        this.reconciliationId = reconciliationId;
    }
}
