/*
 * Extends RESTRequest with app-wide setup. Each constructor passes the URL, callback, HTTP method,
 * body and operation code to the superclass, points the request at Defines.BASE_URL, adds the
 * JSON, cache and Source headers, and records the class the reply maps to. Most constructors build
 * the Authorization header from the user held by the UserLogic singleton, so that user must be
 * loaded before they run. The device-id constructor skips that lookup and builds its own header
 * from the id it is given.
 */
package com.cyterix.gifting.network.requests;

import REST.RESTRequest;

import android.text.TextUtils;
import android.util.Base64;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.User;
import com.cyterix.gifting.util.Defines;

public class BaseReq extends RESTRequest
{
	public static final String AUTHORIZATION_PREFIX = "Basic ";

    public static final String AUTHORIZATION_HEADER = "Authorization";
	public static final String SOURCE = "Source";

	// =================================================================================================================
	public BaseReq(String strUrl, Callbacks cbHandler, int httMethod,
			String strBody, int oper, Class<?> targetClass) {
		super(strUrl, cbHandler, httMethod, strBody, oper);
		setBaseUrl(Defines.BASE_URL);
		addAppHeaders();
		setTargetClass(targetClass);
	}
	// =================================================================================================================
	public BaseReq(String strUrl, Callbacks cbHandler, int httMethod,
				   String strBody, int oper, Class<?> targetClass ,String SiteId) {
		super(strUrl, cbHandler, httMethod, strBody, oper);
		setBaseUrl(Defines.BASE_URL);
		addAppHeaders();
		setTargetClass(targetClass);
	}

	// =================================================================================================================
	public BaseReq(String strUrl, Callbacks cbHandler, int httMethod,
			String strBody, int oper, Class<?> targetClass, String userName,
			String password) {
		super(strUrl, cbHandler, httMethod, strBody, oper);
		setBaseUrl(Defines.BASE_URL);
		addAppHeaders();
		
		// Adds an Authorization header from the credentials passed in, after addAppHeaders has
		// already added one from the stored user.
		AddHeader(AUTHORIZATION_HEADER,getBasicAuthenticationValue(userName, password));
		setTargetClass(targetClass);

	}

	// =================================================================================================================
	public BaseReq(String strUrl, Callbacks cbHandler, int httMethod,
			String strBody, int oper, Class<?> targetClass, String devId ,boolean fblogin) {
		super(strUrl, cbHandler, httMethod, strBody, oper);
		setBaseUrl(Defines.BASE_URL);

		// Uses the header set that has no Authorization entry, so this path never reads the stored
		// user.
		addAppHeadersForRegister();
		// device id credentials, or the raw id string for facebook login
		String authorization=AUTHORIZATION_PREFIX;

		if(!fblogin) {
			// A device login encodes "DeviceId:" followed by the id, so id "abc" becomes the
			// Base64 of "DeviceId:abc". The Facebook branch encodes the id string on its own.
			authorization+=Base64.encodeToString(("DeviceId" + ":" + devId).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
		}else{
			authorization+=Base64.encodeToString(devId.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
		}

		AddHeader(AUTHORIZATION_HEADER, authorization);
		setTargetClass(targetClass);
	}

	// =================================================================================================================
	public void addAppHeaders() {
		AddHeader("Content-Type", "application/json; charset=utf-8");
		AddHeader("Accept", "application/json");
		AddHeader("Cache-Control", "no-cache");
		AddHeader(SOURCE, "3");

		// Reads the current user from the singleton twice, so that user must not be null when any
		// of the first three constructors runs.
		AddHeader(AUTHORIZATION_HEADER,
				getBasicAuthenticationValue(UserLogic.getInstance().getUser().UserName, UserLogic.getInstance().getUser().Password));
	}

	// =================================================================================================================
	public void addAppHeadersForRegister() {
		AddHeader("Content-Type", "application/json; charset=utf-8");
		AddHeader("Accept", "application/json");
		AddHeader("Cache-Control", "no-cache");
		AddHeader(SOURCE, "3");

	}

	/**
	 * Builds a Basic Authorization value from a login and password, or from the stored Facebook
	 * token.
	 */
	private static String getBasicAuthenticationValue(String login, String pass) {
		String toEncode="";
		
		if(login != null)
			toEncode = login;
		// Short-circuit evaluation means the user-type check runs only when the password is
		// non-empty. A Facebook user, or a null or empty password, takes the token branch instead.
		if(pass != null && !TextUtils.isEmpty(pass) &&
				(UserLogic.getInstance().getUser().getUserType().getId()!=User.UserType.facebook.getId())){
			if(pass != null)	
				toEncode += ":" + pass;
		
			
		}else{
			//if user login with facebook get fbToken
		
			String fbToken=UserLogic.getInstance().getFBToken();

			// When there is no Facebook token, the login name alone stays as the value to encode.
			if(fbToken !=null)
			toEncode=fbToken;
			
		}
		
		// URL_SAFE swaps + and / for - and _. NO_WRAP keeps the output on one line, so the header
		// has no line breaks; for example "user:pw" becomes "Basic " followed by its Base64 text.
		String result = Base64.encodeToString(toEncode.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

		result = "Basic " + result;

		return result.trim();
	}

}
