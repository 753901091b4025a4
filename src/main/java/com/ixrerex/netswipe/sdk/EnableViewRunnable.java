/*
 * Re-enables the view that CameraSwitchListener disabled, run from the activity's handler after
 * each switch attempt.
 */
package com.ixrerex.netswipe.sdk;

import android.view.View;

class EnableViewRunnable implements Runnable {

	final CameraSwitchListener switcher;
	final View view;
	
	EnableViewRunnable(CameraSwitchListener switcher, View view) {
		this.switcher = switcher;
		this.view = view;
	}
	
	@Override
	public void run() {
		view.setEnabled(true);
	}
}
