package com.elnerio.common.client.ecomm.beans.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The token ZooZ keeps the added card under; null when the card was not accepted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddPaymentMethodResponse extends ZoozResponseObject {
    @JsonProperty private String paymentMethodToken;

    public String getPaymentMethodToken() {
        return paymentMethodToken;
    }
}
