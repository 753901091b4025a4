/*
 * Unwraps a Product under "d"; the field is typed Product, not ProductNew.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ProductNewWrapper extends Pojo {

    @JsonProperty("d")
    public Product product;

}
