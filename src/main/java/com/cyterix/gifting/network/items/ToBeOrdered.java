/*
 * Describes one product queued for ordering: product and list ids, event date, checkout price as
 * text, the giftee's details, a personal message, a source code and a delivery type.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ToBeOrdered extends Pojo implements Serializable{
	
	private static final long serialVersionUID = -1964244790152671017L;

	public int ProductId;
	public int ListProductId;
	public String EventDate;
	public String PriceToCheckout;
	public GifteeDetails GifteeDetails;
	public String PersonalMessage;
	public int Source;
	public String DeliveryType;
}
