/*
 * Carries the user, product, Facebook id and barcode for a gift suggestion.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SuggestGift extends Pojo {

    public int UserId;
	public int ProductId;
	public String FacebookId;
	public String Barcode;
}
