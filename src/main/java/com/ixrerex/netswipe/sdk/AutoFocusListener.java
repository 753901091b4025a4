package com.ixrerex.netswipe.sdk;

import android.hardware.Camera;

import com.ixrerex.netswipe.sdk.util.log.Logger;

/**
 * Clears the pending flag so the preview callback may request focus again, at most once per
 * second.
 */
class AutoFocusListener implements Camera.AutoFocusCallback {

	final ScanCardActivity activity;
	
	AutoFocusListener(ScanCardActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		Logger.debug("ScanCardActivity", "autoFocus done");
		activity.autoFocusPending = false;
		activity.lastAutoFocusTime = System.currentTimeMillis();
		
		// Keeps the preview buffer queued after focus completes so the preview loop does not stall.
		activity.previewBuffer = activity.queuePreviewBuffer(activity.previewBuffer, activity.previewSize, ScanCardActivity.camera);
	}
}
