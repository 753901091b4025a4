/*
 * Wraps the array of Alert objects carried under the JSON property "d", ignoring any other
 * properties.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The Class Alerts , hold Alerts objects
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Alerts extends Pojo {

    @JsonProperty("d")
    public Alert[] alert;

}
