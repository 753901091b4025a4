/*
 * One count entry: a StatusType label with its TypeCount; ProductsInfo holds an array of these.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductInfo extends Pojo {
    public String StatusType;
    public int TypeCount;


}
