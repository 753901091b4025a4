/*
 * Holds a float UpdatePrice and a Message string, with no Jackson annotations.
 */
package com.cyterix.gifting.network.items;

import java.io.Serializable;

public class CouponReceiveData extends Pojo implements Serializable {
	private static final long serialVersionUID = -3260291780696286208L;
	public float UpdatePrice;
	public String Message;
}
