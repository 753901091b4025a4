/*
 * Maps the JSON key "d" to an array of state entries.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StatesList extends Pojo {

    @JsonProperty("d")
    public States[] statesList;
}
