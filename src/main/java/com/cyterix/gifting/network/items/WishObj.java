/*
 * Carries a wish shared with contacts: the list product id, share text, the contacts and whether
 * it was posted to Facebook, which starts false.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WishObj extends Pojo implements Serializable{
	
	private static final long serialVersionUID = 4654014911231499798L;

	public int ListProductId;
	public String ShareMessageText;
	public ArrayList<Contact> ContactList;
	public boolean IsFacebookPosted;
	
	public WishObj()
	{
		this.IsFacebookPosted = false;
	}

}
