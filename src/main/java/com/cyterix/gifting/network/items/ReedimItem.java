/*
 * Carries one redeem URL from JSON; unknown keys in the response are skipped instead of failing
 * the parse.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReedimItem extends Pojo implements Serializable {

    private static final long serialVersionUID = -5512988532367094567L;

    public String RedeemUrl;
}
