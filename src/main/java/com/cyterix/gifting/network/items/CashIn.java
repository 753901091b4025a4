/*
 * Carries ListProductId, UserId and Sum, all as strings, mapped from JSON while ignoring unknown
 * properties.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The Class CashIn
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class CashIn extends Pojo {

    public String ListProductId;
    public String UserId;
    public String Sum;

}
