/*
 * Binds a store entry for display, with a local clicked flag that starts false unless the JSON
 * supplies it.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreItem extends Pojo {

    public int StoreId;
    public String StoreName;
    public boolean clicked;
    public String StoreLogo;
    public String StoreLogoWhite;
	public boolean ShippingMandatory;
	
	public StoreItem()
	{
		super();
		clicked = false;
	}
}
