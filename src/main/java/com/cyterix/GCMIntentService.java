/*
 * Receives the four push-client callbacks (registration, unregistration, incoming message and
 * error) and forwards each one to the shared GCMIntentLogic instance. The context and argument are
 * passed on unchanged, and the service keeps no state of its own.
 */
package com.cyterix;

import android.content.Context;
import android.content.Intent;

import com.cyterix.gifting.logic.GCMIntentLogic;
import com.google.android.gcm.GCMBaseIntentService;

/**
 * The push client's intent service (found by the client as <package>.GCMIntentService): hands
 * each callback to GCMIntentLogic.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The instance is looked up again on each callback rather than held in a field.
		GCMIntentLogic.getInstance().onRegistered(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		GCMIntentLogic.getInstance().onUnregistered(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		GCMIntentLogic.getInstance().onMessage(context, intent);
	}

	@Override
	protected void onError(Context context, String errorId) {
		GCMIntentLogic.getInstance().onError(context, errorId);
	}
}
