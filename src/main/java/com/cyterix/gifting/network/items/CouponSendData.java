/*
 * Carries a coupon code in the field CuponCode, a product id and a float price.
 */
package com.cyterix.gifting.network.items;

import java.io.Serializable;

public class CouponSendData extends Pojo implements Serializable {
    private static final long serialVersionUID = 4255158095544828122L;
    public String CuponCode;
    public int ProductId;
    public float Price;
}
