/*
 * Shows the flash button's glow when it has one, and keeps the glow on the poll thread so that
 * setSuspended can reset it later.
 */
package com.ixrerex.netswipe.sdk;

class PollDetectionRunnable implements Runnable {
	
	final DetectionPollThread thread;
	
	PollDetectionRunnable(DetectionPollThread thread) {
		this.thread = thread;
	}
	
	@Override
	public void run() {
		if(thread.activity.flashOnButton.hasGlow()) {
			thread.glow = thread.activity.flashOnButton.getGlow();
			if(thread.glow != null)
				thread.glow.show();
		}
	}
}
