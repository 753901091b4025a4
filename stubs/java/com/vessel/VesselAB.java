// Stand-in for the Vessel A/B-testing SDK, which no registry serves: no test is ever running, so
// callers get "not active", their default values and testNotAvailable.
package com.vessel;

import android.app.Activity;

import com.vessel.interfaces.ABListener;

public class VesselAB {
	public static void startSession(String name) {
	}

	public static void endSession(String name) {
	}

	public static void endAllSessions() {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static boolean isTestActive(String testName) {
		return false;
	}

	public static String getValue(String testName, String key, String defaultValue) {
		return defaultValue;
	}

	public static void reportCheckpoint(String checkpoint) {
	}

	public static void reportCheckpoint(String testName, String checkpoint) {
	}

	public static void activateTest(String testName) {
	}

	public static void getVariationForTest(String testName, ABListener listener) {
		listener.testNotAvailable(null);
	}
}
