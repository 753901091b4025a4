package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The Class CoRegistrant. holds co registered users data
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class CoRegistrant extends Pojo {

    /**
     * The server wraps the co-registrant array in a "d" property.
     */
    @JsonProperty("d")
    public CoRegistrants[] coRegistrant;
}
