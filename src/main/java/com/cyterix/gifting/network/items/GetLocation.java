/*
 * Reads the string under JSON property "d" into GetLastGiftLocation.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GetLocation extends Pojo {

    @JsonProperty("d")
    public String GetLastGiftLocation;
}
