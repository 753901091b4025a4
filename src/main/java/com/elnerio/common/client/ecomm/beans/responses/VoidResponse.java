/*
 * Holds processorError and the base error fields from ZooZProcessingResponseObject plus a single
 * voidReferenceId string; unknown JSON properties are ignored on read.
 */
package com.elnerio.common.client.ecomm.beans.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VoidResponse extends ZooZProcessingResponseObject {
    @JsonProperty private String voidReferenceId;


    public String getVoidReferenceId() {
        return voidReferenceId;
    }

    public void setVoidReferenceId(String voidReferenceId) {
        this.voidReferenceId = voidReferenceId;
    }
}
