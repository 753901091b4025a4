/*
 * Holds a gender filter tag whose Value is a single int, unlike the comma list in AgeFilterItem;
 * clicked starts false.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GenderFilterItem {

    public int TagId;
    public int Value;
    public String DisplayText;
    public String Type;
    public int Order;
    public boolean clicked;

    /**
     * Instantiates a new gender filter item.
     */
    public GenderFilterItem() {
        clicked = false;
    }
}
