/*
 * A narrower payment body with OrderId, a single PaymentToken, and Source and PaymentType codes,
 * without the ZipCode and CVV fields of PaymentDataObject.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentDataObjectPaypal extends Pojo implements Serializable {

    private static final long serialVersionUID = 7479414185893524170L;


    public int OrderId;
    public String PaymentToken;
    public int Source;
    public int PaymentType;


}
