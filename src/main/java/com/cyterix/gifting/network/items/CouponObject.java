/*
 * Holds one coupon from JSON: id, code, display text, image URL, duration, validation type and a
 * float Amount, ignoring unknown properties.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CouponObject extends Pojo implements Serializable {
    public int Id;
    public String CouponCode;
    public int Duration;
    public String DisplayText;
    public int DiscoutValidationType;
    public float Amount;
    public String ImageUrl;
    private static final long serialVersionUID = 6351746241690776193L;
}
