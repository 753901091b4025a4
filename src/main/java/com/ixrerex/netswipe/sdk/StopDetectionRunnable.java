/*
 * Resets the flash button's glow on the UI thread after the poll thread is interrupted. It checks
 * both the button and its glow for null first.
 */
package com.ixrerex.netswipe.sdk;

class StopDetectionRunnable implements Runnable {
	
	final DetectionPollThread thread;
	
	StopDetectionRunnable(DetectionPollThread thread) {
		this.thread = thread;
	}
	
	@Override
	public void run() {
		if(thread.activity.flashOnButton != null && thread.activity.flashOnButton.getGlow() != null)
			thread.activity.flashOnButton.getGlow().reset();
	}
}
