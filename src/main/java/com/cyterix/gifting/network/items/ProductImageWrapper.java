/*
 * Unwraps a ProductImage found under the response's "d" key.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ProductImageWrapper extends Pojo {

    @JsonProperty("d")
    public ProductImage productImage;

}
