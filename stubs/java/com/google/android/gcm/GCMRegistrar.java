// Stand-in for the GCM client library's GCMRegistrar, which no registry serves. There is no push
// server: register() makes a registration id once, keeps it, and hands it to the app's intent
// service (<package>.GCMIntentService) as a REGISTRATION intent; deliverMessage() hands that
// service a push the way the server would.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public final class GCMRegistrar {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String ID = "regId";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	/** The kept registration id, or "" when not registered. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String id = getRegistrationId(context);
		if (id.isEmpty()) {
			id = UUID.randomUUID().toString();
			prefs(context).edit().putString(ID, id).commit();
		}
		toService(context, REGISTRATION, "registration_id", id);
	}

	public static void unregister(Context context) {
		String id = getRegistrationId(context);
		prefs(context).edit().remove(ID).commit();
		toService(context, REGISTRATION, "unregistered", id);
	}

	/** Hands the app's intent service a push whose extras are data (test and start hook). */
	public static void deliverMessage(Context context, Bundle data) {
		context.startService(service(context, RECEIVE).putExtras(data));
	}

	private static void toService(Context context, String action, String key, String value) {
		context.startService(service(context, action).putExtra(key, value));
	}

	private static Intent service(Context context, String action) {
		return new Intent(action).setClassName(context, context.getPackageName() + ".GCMIntentService");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
