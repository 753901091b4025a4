/*
 * Stores the running Application in a static field when the app starts. Code without a Context can
 * then reach it, ask whether the build is debuggable, and read the manifest version name.
 */
package com.cyterix.gifting;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class CyterixApplication extends Application {
	private static CyterixApplication sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public static Context getContext() {
		return sInstance;
	}

	public static boolean isDebug() {
		// This is false before onCreate has run, because the static field is still null then.
		return sInstance != null && (sInstance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	// The manifest's versionName, such as "1.0 (1)"; callers send the part before the first space.
	public static String getVersionNumber() {
		try {
			return sInstance.getPackageManager().getPackageInfo(sInstance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string stands for a version name that cannot be read.
			return "";
		}
	}
}
