/*
 * Carries an order's identifiers, site, zip code, source and two flags, WithTax and WithShipping,
 * as one JSON-mapped object; unknown properties are ignored.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeeShippingObj extends Pojo implements Serializable {
    private static final long serialVersionUID = -8051901583272950121L;
    public int OrderId;
    public int ListProductId;
    public String SiteId;
    public int UserId;
    public String ZipCode;
    public boolean WithTax;
    public boolean WithShipping;
    public int Source;

}
