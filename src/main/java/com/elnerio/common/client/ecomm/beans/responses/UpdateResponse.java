/*
 * Only the two inherited error fields bind; all other JSON keys are ignored.
 */
package com.elnerio.common.client.ecomm.beans.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateResponse extends ZoozResponseObject {

}
