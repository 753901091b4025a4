/*
 * Holds an order: its OrderId, the ListProductId it refers to, a numeric Amount, tax and shipping
 * values kept as strings, and a ZoozUniqueId.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Order extends Pojo implements Serializable {

    private static final long serialVersionUID = -8051901832729450121L;
    public int OrderId;

    public String TaxValue;
    public int ListProductId;
    public String ShippingValue;
    public double Amount;
    public String ZoozUniqueId;

}
