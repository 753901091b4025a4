/*
 * One share entry holding a FirstName and LastName; MyWishProductStatusDetails keeps a list of
 * these.
 */
package com.cyterix.gifting.network.items;

import java.io.Serializable;

public class ProductShareList extends Pojo implements Serializable {
	private static final long serialVersionUID = -7874691155527635422L;
	public String FirstName;
	public String LastName;
	
}
