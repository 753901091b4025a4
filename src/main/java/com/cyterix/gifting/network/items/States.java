/*
 * Binds one state's id and name from JSON, skipping any other keys.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class States extends Pojo {

    public int StateId; // "StateId": 2, "StateName": "Alaska"
    public String StateName;
}
