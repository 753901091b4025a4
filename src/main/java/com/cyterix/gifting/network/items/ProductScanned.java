/*
 * Binds the array under "d" to Product objects; products stays null if the key is absent.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ProductScanned extends Pojo {
	
	@JsonProperty("d")
	public Product[] products;

}
