/*
 * Builds the payload for creating a user. It is either an anonymous device user with placeholder
 * credentials and a random GUID, or a named user with credentials and an empty GUID, optionally
 * with the opt-in flag set.
 */
package com.cyterix.gifting.network.items;

import com.cyterix.gifting.util.Utils;

import java.util.UUID;

public class UserCreate extends Pojo {

	public String siteId;

	public String UserName;
	public String Password;
	public String GUID;
	public String InsertDate;
	public String UpdateDate;
	public boolean IsPrivate;
	public boolean IsActive;
	public int Source;
	public String DeviceId;
	public int IsApp;
	public String FirstName;
	public String LastName;
	public boolean IsEviteOptIn;
	public String AppVersion;
	public String PhoneNumber;

	/**
	 * UserName and Password are both "-1" and Source and IsApp are 3. The first constant
	 * comparison fails while the second holds, so siteId ends as "9".
	 */
	public UserCreate(String deviceID) {
		super();
		UserName = "-1";
		Password = "-1";
		GUID = UUID.randomUUID().toString();
		InsertDate = Utils.getCurrentDate();
		UpdateDate = Utils.getCurrentDate();
		IsPrivate = false;
		IsActive = true;
		Source = 3;
		IsApp = 3;
		DeviceId = deviceID;
		if ("Cyterix".equals("Evite"))
			siteId = "8";
		else if ("Cyterix".equals("Cyterix"))
			siteId = "9";
	}
	
	/**
	 * The fullName argument is stored as FirstName and lastname as LastName. GUID is empty rather
	 * than random, and siteId resolves to "9" as above.
	 */
	public UserCreate(String userName, String password, String fullName,
			String deviceId,String lastname) {
		super();
		FirstName = fullName;
		LastName = lastname;
		UserName = userName;
		Password = password;
		InsertDate = Utils.getCurrentDate();
		UpdateDate = Utils.getCurrentDate();
		IsPrivate = false;
		DeviceId = deviceId;
		GUID = "";
		IsActive = true;
		Source = 3;
		IsApp = 3;
		if ("Cyterix".equals("Evite"))
			siteId = "8";
		else if ("Cyterix".equals("Cyterix"))
			siteId = "9";
	}
	
	/**
	 * Same as the five-argument constructor, except that isOpted sets the opt-in flag, which
	 * otherwise stays false.
	 */
	public UserCreate(String userName, String password, String fullName,
			String deviceId,String lastname, boolean isOpted) {
		super();
		 IsEviteOptIn = isOpted;
		FirstName = fullName;
		LastName = lastname;
		UserName = userName;
		Password = password;
		InsertDate = Utils.getCurrentDate();
		UpdateDate = Utils.getCurrentDate();
		IsPrivate = false;
		DeviceId = deviceId;
		GUID = "";
		IsActive = true;
		Source = 3;
		IsApp = 3;
		if ("Cyterix".equals("Evite"))
			siteId = "8";
		else if ("Cyterix".equals("Cyterix"))
			siteId = "9";
	}

}
