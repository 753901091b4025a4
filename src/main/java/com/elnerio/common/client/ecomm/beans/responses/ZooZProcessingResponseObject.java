/*
 * Shared base for the sale, refund and void responses here, adding a ProcessorErrorResponse to the
 * two error strings of ZoozResponseObject.
 */
package com.elnerio.common.client.ecomm.beans.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ZooZProcessingResponseObject extends ZoozResponseObject {
    @JsonProperty private ProcessorErrorResponse processorError;

    public ZooZProcessingResponseObject(ProcessorErrorResponse processorError) {
        super();
        this.processorError = processorError;
    }

    /**
     * Leaves processorError null; because another constructor exists, Jackson needs this
     * no-argument one to create instances before setting properties.
     */
    public ZooZProcessingResponseObject() {
    }

    public ProcessorErrorResponse getProcessorError() {
        return processorError;
    }

    public void setProcessorError(ProcessorErrorResponse processorError) {
        this.processorError = processorError;
    }
}
