/*
 * Lazily created singleton that reports a user id to AppsFlyer as a tracking event; setContext
 * must run first, because the stored context is passed with every event.
 */
package com.cyterix.gifting.logic;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

public class AppsFlyerManager {

	private static AppsFlyerManager _instance;
    private Context mContext;


	public void setContext(Context c) {
		this.mContext = c;
	}
	
    public static AppsFlyerManager getInstance() {
        if (_instance == null)
        {
        	_instance = new AppsFlyerManager();
        }
        return _instance;
    }
	

	
    public void sendTrackingEvent(int userId){
		try {
			// Any exception from the SDK is logged at debug level and swallowed, so tracking never
			// fails the caller.
			AppsFlyerLib.sendTrackingWithEvent(mContext, "cyterix-user-id-android", "" + userId);
		} catch (Exception e) {
			Log.d("appsFlyer", "faild to send event");
		}
	
	}
}
