/*
 * Routes the two local broadcasts that BaseActivity registers for. Finish-all marks the icon cache
 * for clearing and finishes the activity. Show-error reads the message and retry flag and passes
 * them to the activity's handleError.
 */
package com.ixrerex.netswipe.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrerex.netswipe.sdk.ui.LocalizedStrings;
import com.ixrerex.netswipe.sdk.util.log.Logger;

class BaseActivityReceiver extends BroadcastReceiver {

	final BaseActivity activity;
	
	BaseActivityReceiver(BaseActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals("com.ixrerex.sdk.ACTION_FINISH_ALL_ACTIVITIES")) {
			activity.cleanImages = true;
			activity.finish();
		} else if (action.equals("com.ixrerex.sdk.ACTION_SHOW_ERROR_VIEW")) {
			Logger.debug("BaseActivity", "received error");

			String errorMessage = intent.getStringExtra("com.ixrerex.sdk.DATA_ERROR_MESSAGE");
			// Retry defaults to true when the sender left the flag out.
			boolean errorAllowRetry = intent.getBooleanExtra("com.ixrerex.sdk.DATA_ERROR_RETRY_ALLOWED", true);

			// A broadcast without a message still shows an error, using the localized
			// unknown-error text.
			if (errorMessage == null)
				errorMessage = LocalizedStrings.getString(activity, "error_message_unknown");

			activity.handleError(errorMessage, errorAllowRetry);
		}
	}
}
