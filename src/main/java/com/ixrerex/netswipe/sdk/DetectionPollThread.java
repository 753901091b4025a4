/*
 * Background loop that waits 3 seconds and then posts PollDetectionRunnable to the UI handler
 * every 8 seconds while detectionReady is set and the thread is not suspended. An interruption
 * that arrives during a sleep posts StopDetectionRunnable instead.
 */
package com.ixrerex.netswipe.sdk;

import com.ixrerex.netswipe.sdk.ui.GlowImageHelper;

class DetectionPollThread extends Thread {

	final ScanCardActivity activity;
	
	private boolean suspended = false;
	
	GlowImageHelper glow = null;
	
	DetectionPollThread(ScanCardActivity activity) {
		super();
		this.activity = activity;
	}
	
	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
		// Suspending also resets a glow that PollDetectionRunnable has already shown.
		if(suspended && glow != null)
			glow.reset();
	}
	
	@Override
	public void run() {
		try {
			Thread.sleep(3000);
			
			while (!isInterrupted()) {
				if (activity.detectionReady && !suspended)
					activity.handler.post(new PollDetectionRunnable(this));
				
				Thread.sleep(8000);
			}
		} catch (InterruptedException e) {
			activity.handler.post(new StopDetectionRunnable(this));
		}
	}
}
