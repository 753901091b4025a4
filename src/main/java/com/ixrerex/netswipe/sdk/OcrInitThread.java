/*
 * Thread whose only work is to post OcrInitRunnable, so the camera restart and OCR client creation
 * run on the activity's handler.
 */
package com.ixrerex.netswipe.sdk;

class OcrInitThread extends Thread {

	final ScanCardActivity activity;
	
	OcrInitThread(ScanCardActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.handler.post(new OcrInitRunnable(this));
	}
}
