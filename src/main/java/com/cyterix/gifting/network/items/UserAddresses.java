/*
 * Holds one postal address of a user, with a copy constructor that duplicates every field
 * unchanged, dates included.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyterix.gifting.util.Utils;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserAddresses extends Pojo implements Serializable {

	private static final long serialVersionUID = 4752051905732609814L;

	public int AddressId;
	public int UserId;
	public int AddressTypeId;
	public String Address1;
	public String Address2;
	public String CityName;
	public int ZipCode;
	public int CountryId;
	public int StateId;
	public String InsertDate;
	public String UpdateDate;

	/**
	 * Jackson builds instances through this constructor, so a response missing AddressTypeId,
	 * CountryId or the dates keeps 1, 1 and the current date.
	 */
	public UserAddresses() {
		AddressTypeId = 1;
		UpdateDate = Utils.getCurrentDate();
		InsertDate = Utils.getCurrentDate();
		CountryId = 1;
	}

	/**
	 * Dates are copied as given, unlike the update subclass, which rewrites them.
	 */
	public UserAddresses(UserAddresses addrs) {
		AddressId = addrs.AddressId;
		AddressTypeId = addrs.AddressTypeId;
		UserId = addrs.UserId;
		CityName = addrs.CityName;
		StateId = addrs.StateId;
		ZipCode = addrs.ZipCode;
		CountryId = addrs.CountryId;
		InsertDate = addrs.InsertDate;
		UpdateDate = addrs.UpdateDate;
		Address1 = addrs.Address1;
		Address2 = addrs.Address2;
	}
	
}
