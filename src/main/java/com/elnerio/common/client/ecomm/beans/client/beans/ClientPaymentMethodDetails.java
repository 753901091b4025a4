/*
 * Holds the typed card fields for Jackson to write as JSON through @JsonProperty on private
 * fields. With no getters, these values are set only by the constructor and setter and read only
 * by serialization.
 */
package com.elnerio.common.client.ecomm.beans.client.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The card as the user typed it, sent inside the add-payment-method request.
 */
public class ClientPaymentMethodDetails {
    @JsonProperty private String cardHolderName;

    @JsonProperty private String expirationMonth;

    @JsonProperty private String expirationYear;

    @JsonProperty private String cvvNumber;

    @JsonProperty private String cardNumber;

    /**
     * Not a constructor argument; stays null unless setUserIdNumber is called.
     */
    @JsonProperty private String userIdNumber;

    public ClientPaymentMethodDetails(String cardHolderName, String expirationMonth,
            String expirationYear, String cvvNumber, String cardNumber) {
        this.cardHolderName = cardHolderName;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.cvvNumber = cvvNumber;
        this.cardNumber = cardNumber;
    }

    public void setUserIdNumber(String userIdNumber) {
        this.userIdNumber = userIdNumber;
    }
}
