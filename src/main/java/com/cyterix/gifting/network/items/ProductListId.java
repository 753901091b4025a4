/*
 * Holds a ListProductId, typed here as a String rather than an int.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductListId extends Pojo {
    public String ListProductId;

}
