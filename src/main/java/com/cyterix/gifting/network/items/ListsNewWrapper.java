/*
 * Unwraps a response whose payload sits under the JSON key "d".
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ListsNewWrapper extends Pojo {

    @JsonProperty("d")
    public ListNew listNew;

}
