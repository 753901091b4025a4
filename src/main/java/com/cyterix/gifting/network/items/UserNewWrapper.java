/*
 * Wraps one UserNew under the name given by its annotation.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserNewWrapper extends Pojo {

    @JsonProperty("")
    public UserNew user;
}
