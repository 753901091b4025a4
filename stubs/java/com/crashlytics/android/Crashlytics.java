// Stand-in for the Crashlytics crash-report SDK, which no registry serves: it keeps the values the
// app sets in this process and sends nothing.
package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

public class Crashlytics {
	private static final Map<String, String> sValues = new HashMap<String, String>();

	public static void setString(String key, String value) {
		sValues.put(key, value);
	}
}
