/*
 * Builds an address payload for an update from an existing address. It stamps UpdateDate with now
 * and re-renders InsertDate; AddressId is copied but omitted from JSON by the class annotation.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyterix.gifting.util.Utils;

@JsonIgnoreProperties("AddressId")
public class UserAddressesUpdate extends UserAddresses {
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	private static final long serialVersionUID = 2499734746760513103L;

	/**
	 * The implicit parent constructor runs first, but every field it sets is overwritten here. If
	 * converting InsertDate through milliseconds throws, the original text is kept.
	 */
	public UserAddressesUpdate(UserAddresses userAddresses) {
		this.AddressTypeId = userAddresses.AddressTypeId;
		this.UpdateDate = Utils.getCurrentDate();
		try {
			long miliseconds = Utils
					.getMiliSecondsFromServer(userAddresses.InsertDate);
			this.InsertDate = Utils.getDate(miliseconds);
		} catch (Exception e) {
			this.InsertDate = userAddresses.InsertDate;
		}
		this.UserId = userAddresses.UserId;
		this.CityName = userAddresses.CityName;
		this.StateId = userAddresses.StateId;
		this.ZipCode = userAddresses.ZipCode;
		this.Address1 = userAddresses.Address1;
		this.Address2 = userAddresses.Address2;
		this.CountryId = userAddresses.CountryId;
		this.AddressId = userAddresses.AddressId;
	}

}
