/*
 * Holds a Token string beside ErrorDescription and ResponseErrorCode, plus a ZoozUniqueId and a
 * PaymentType code; unknown JSON properties are skipped when it is read.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentToken extends Pojo implements Serializable {

    private static final long serialVersionUID = -8051141583272950121L;
    public String Token;
    public String ErrorDescription;
    public String ZoozUniqueId;
    public String ResponseErrorCode;
    public int PaymentType;

}
