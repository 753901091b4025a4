/*
 * Holds one RedirectUrl string; it does not extend Pojo, so it has no toJson.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaypalRedirectUrl {

    public String  RedirectUrl ;

}
