package com.elnerio.common.client.ecomm.beans.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The card processor's own error inside a processing reply; its fields are not read here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProcessorErrorResponse {

}
