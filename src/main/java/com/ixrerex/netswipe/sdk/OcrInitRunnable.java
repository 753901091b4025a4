/*
 * Runs on the activity's handler. It restarts the camera by releasing and starting it, then
 * creates the OcrClient; PreviewFrameCallback skips every frame until that client exists.
 */
package com.ixrerex.netswipe.sdk;

import com.ixrerex.netswipe.sdk.ocr.OcrClient;

class OcrInitRunnable implements Runnable {

	final OcrInitThread thread;
	
	OcrInitRunnable(OcrInitThread thread) {
		this.thread = thread;
	}
	
	@Override
	public void run() {
		thread.activity.releaseCamera();
		thread.activity.startCamera();

		thread.activity.ocrClient = new OcrClient(thread.activity);
	}
}
