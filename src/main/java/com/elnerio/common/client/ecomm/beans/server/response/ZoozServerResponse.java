package com.elnerio.common.client.ecomm.beans.server.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Envelope of every ZooZ reply: responseStatus 0 means success; the response object carries the
 * result, or the error description when the status is not 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZoozServerResponse<T> {
    /**
     * A primitive, so a reply that lacks it reads as 0.
     */
    @JsonProperty private int responseStatus;

    /**
     * Generic type information is erased, so the caller must give Jackson the full type to get a T
     * here.
     */
    @JsonProperty private T responseObject;

    public int getResponseStatus() {
        return responseStatus;
    }

    public T getResponseObject() {
        return responseObject;
    }
}
