/*
 * Reads a single User from the JSON key "d", skipping other keys.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserWrapper extends Pojo {

    @JsonProperty("d")
    public User user;

}
