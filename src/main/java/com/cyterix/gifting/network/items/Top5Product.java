/*
 * Binds one top product entry: price and barcode as text, name, store id and picture.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Top5Product extends Pojo {
	
	public String Price;
	public String Barcode;
	public String ProductName;
	public int StoreId;
	public String ProductPicture;
	
}
