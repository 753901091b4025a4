/*
 * Adds a payment method for a user. The constructor stores the token, email, billing address,
 * method details and remember flag. The post method copies them into a client request, sends it
 * through the inherited controller and turns the raw reply into a typed response. Setters can
 * change any value between construction and posting, because the request is built fresh on each
 * post.
 */
package com.elnerio.api.external.requests;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.elnerio.api.external.control.ControllerConfiguration;
import com.elnerio.api.internal.exceptions.ZoozException;
import com.elnerio.common.client.ecomm.beans.Address;
import com.elnerio.common.client.ecomm.beans.client.beans.ClientPaymentMethodDetails;
import com.elnerio.common.client.ecomm.beans.requests.client.requests.ClientAddPaymentMethodRequest;
import com.elnerio.common.client.ecomm.beans.responses.AddPaymentMethodResponse;
import com.elnerio.common.client.ecomm.beans.server.response.ZoozServerResponse;

/**
 * Add user payment method to ZooZ application
 */
public class AddPaymentMethod extends AbstractPaymentMethod {

    /**
     * Payment token
     */
    @JsonProperty
    private String paymentToken;

    /**
     * User email
     */
    @JsonProperty
    private String email;

    /**
     * User billing address
     */
    @JsonProperty
    private Address billingAddress;

    /**
     * User payment method details
     */
    @JsonProperty
    private ClientPaymentMethodDetails paymentMethodDetails;

    /**
     * Should ZooZ remember user payment method details
     */
    @JsonProperty
    private boolean rememberPaymentMethod;

    /**
     * The paymentToken argument goes into the request body, while the header token is read from
     * the configuration; the two are set independently.
     */
    public AddPaymentMethod(String paymentToken, String email, 
                                  Address billingAddress, ClientPaymentMethodDetails paymentMethodDetails, 
                                  boolean rememberPaymentMethod, ControllerConfiguration configuration) {
        super(configuration);
        this.paymentToken = paymentToken;
        this.email = email;
        this.billingAddress = billingAddress;
        this.paymentMethodDetails = paymentMethodDetails;
        this.rememberPaymentMethod = rememberPaymentMethod;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Address getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(Address billingAddress) {
        this.billingAddress = billingAddress;
    }

    public ClientPaymentMethodDetails getPaymentMethodDetails() {
        return paymentMethodDetails;
    }

    public void setPaymentMethodDetails(
            ClientPaymentMethodDetails paymentMethodDetails) {
        this.paymentMethodDetails = paymentMethodDetails;
    }

    public boolean isRememberPaymentMethod() {
        return rememberPaymentMethod;
    }

    public void setRememberPaymentMethod(boolean rememberPaymentMethod) {
        this.rememberPaymentMethod = rememberPaymentMethod;
    }

    @Override
    public ZoozServerResponse<AddPaymentMethodResponse> postToZooz() throws ZoozException {
        ClientAddPaymentMethodRequest addPaymentMethodRequest =
                new ClientAddPaymentMethodRequest(paymentToken, email, billingAddress, paymentMethodDetails, rememberPaymentMethod);
        // Throws the library's exception type for serialization, network or reading failures. The
        // raw body comes back whatever the HTTP status, and parsing then fails with the same
        // exception type if the body is not the expected JSON.
        String responseStr = controller.sendRequest(addPaymentMethodRequest);
        return controller.parseResponse(responseStr, getResponseTypeReference());
    }
    
    /**
     * Ignored by Jackson, so serializing this object does not emit it as a property. The anonymous
     * subclass captures the full generic type, which lets Jackson build the response bean with its
     * nested result object instead of a plain map.
     */
    @JsonIgnore
    public TypeReference<ZoozServerResponse<AddPaymentMethodResponse>> getResponseTypeReference() {
        return new TypeReference<ZoozServerResponse<AddPaymentMethodResponse>>() {
        };
    }
}
