/*
 * Adds no fields: only errorDescription and responseErrorCode from ZoozResponseObject are bound,
 * and all other keys are ignored.
 */
package com.elnerio.common.client.ecomm.beans.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RemovePaymentMethodResponse extends ZoozResponseObject {

}
