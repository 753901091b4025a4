/*
 * Broadcasts ACTION_SCANNING_SHOW_SUCCESS_FINISHED through the local broadcaster. ScanCardReceiver
 * schedules it two seconds after it shows the card-type icon, so it signals that the success
 * display is over.
 */
package com.ixrerex.netswipe.sdk;

import android.content.Intent;

import com.ixrerex.netswipe.sdk.support.LocalBroadcaster;

class SuccessFinishRunnable implements Runnable {

	final ScanCardReceiver receiver;
	
	SuccessFinishRunnable(ScanCardReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public void run() {
		LocalBroadcaster.getInstance(receiver.activity.context).sendBroadcast(new Intent("com.ixrerex.sdk.ACTION_SCANNING_SHOW_SUCCESS_FINISHED"));
	}
}
