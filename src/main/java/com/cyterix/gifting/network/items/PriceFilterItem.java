/*
 * One price filter option: DisplayText, an Order position, a TagId, a Type string and an integer
 * Value.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PriceFilterItem extends Pojo {

    public String DisplayText;
    public int Order;
    public int TagId;
    public String Type;
    public int Value;

}
