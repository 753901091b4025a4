/*
 * Unwraps the array under "d" into ProductInfo counts.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ProductsInfo extends Pojo {

    @JsonProperty("d")
    public ProductInfo[] productsInfo;

}
