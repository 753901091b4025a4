/*
 * Payment body pairing an OrderId with PaymentMethodToken and PaymentToken strings, ZipCode and
 * CVV, plus integer Source and PaymentType codes; the inherited toJson turns it into JSON.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentDataObject extends Pojo implements Serializable {

    private static final long serialVersionUID = 7479508885893524170L;

    public int OrderId;

    public String PaymentMethodToken;
    public String PaymentToken;
    public String ZipCode;
    public String CVV;
    public int Source;
    public int PaymentType;

}
