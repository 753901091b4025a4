/*
 * Request body tying an OrderId to a PaymentToken, integer Source and SiteId codes, and a
 * UserToken string, serialized through the inherited toJson.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaypalObject extends Pojo implements Serializable {
    private static final long serialVersionUID = 7479507874547524170L;

    public int OrderId;
    public String PaymentToken;
    public int Source;
    public int SiteId;
    public String UserToken ;

}
