package com.elnerio.common.client.ecomm.beans.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply to an authorization; carries the error and processor-error fields of its base classes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthorizeResponse extends ZooZProcessingResponseObject {

}
