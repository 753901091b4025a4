/*
 * Every field is set once in the constructor and has no setter. Jackson writes each through
 * @JsonProperty on the private field, with the card details and address as nested objects.
 */
package com.elnerio.common.client.ecomm.beans.requests.client.requests;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.elnerio.common.client.ecomm.beans.Address;
import com.elnerio.common.client.ecomm.beans.client.beans.ClientPaymentMethodDetails;
import com.elnerio.common.client.ecomm.beans.requests.AbstractZoozRequest;

/**
 * Body of the add-payment-method request; the fields are named as in AddPaymentMethod.
 */
public class ClientAddPaymentMethodRequest extends AbstractZoozRequest {
    @JsonProperty private String paymentToken;

    @JsonProperty private String email;

    @JsonProperty private Address billingAddress;

    @JsonProperty private ClientPaymentMethodDetails paymentMethodDetails;

    /**
     * A primitive boolean, so it is written as true or false and never as null.
     */
    @JsonProperty private boolean rememberPaymentMethod;

    public ClientAddPaymentMethodRequest(String paymentToken, String email, Address billingAddress,
            ClientPaymentMethodDetails paymentMethodDetails, boolean rememberPaymentMethod) {
        this.paymentToken = paymentToken;
        this.email = email;
        this.billingAddress = billingAddress;
        this.paymentMethodDetails = paymentMethodDetails;
        this.rememberPaymentMethod = rememberPaymentMethod;
    }
}
