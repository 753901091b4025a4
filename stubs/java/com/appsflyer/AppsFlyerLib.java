// Stand-in for the AppsFlyer attribution SDK, which no registry serves: records nothing outside
// the process.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {
	public static void setAppUserId(String id) {
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
	}
}
