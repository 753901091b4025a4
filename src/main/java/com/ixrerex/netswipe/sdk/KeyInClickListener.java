/*
 * Handles the key-in button. It releases the camera, stops autofocus use and broadcasts
 * ACTION_SCANNING_KEY_IN_PRESSED locally.
 */
package com.ixrerex.netswipe.sdk;

import android.content.Intent;
import android.view.View;

import com.ixrerex.netswipe.sdk.support.LocalBroadcaster;

class KeyInClickListener implements View.OnClickListener {

	final ScanCardActivity activity;
	
	KeyInClickListener(ScanCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.releaseCamera();

		// With this flag cleared, PreviewFrameCallback no longer starts autofocus.
		activity.autoFocusSupported = false;

		LocalBroadcaster.getInstance(activity.context).sendBroadcast(new Intent("com.ixrerex.sdk.ACTION_SCANNING_KEY_IN_PRESSED"));
	}
}
