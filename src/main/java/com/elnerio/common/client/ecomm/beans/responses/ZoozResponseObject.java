/*
 * Root of these response beans: two optional error strings, a description and a code, read from
 * JSON by Jackson with unknown keys ignored, so payload keys with no matching field are dropped.
 */
package com.elnerio.common.client.ecomm.beans.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ZoozResponseObject {
    /**
     * human readable error
     */
    @JsonProperty private String errorDescription;

    /**
     * code representing the error
     */
    @JsonProperty private String responseErrorCode;

    public ZoozResponseObject(String errorDescription, String responseErrorCode) {
        this.errorDescription = errorDescription;
        this.responseErrorCode = responseErrorCode;
    }

    /**
     * Jackson calls this no-argument constructor and then sets fields, so both stay null when the
     * JSON omits them.
     */
    public ZoozResponseObject() {
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getResponseErrorCode() {
        return responseErrorCode;
    }

    public void setResponseErrorCode(String responseErrorCode) {
        this.responseErrorCode = responseErrorCode;
    }

}
