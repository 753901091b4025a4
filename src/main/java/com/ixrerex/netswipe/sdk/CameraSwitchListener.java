/*
 * Handles a tap on the camera-switch control. It releases the current camera, opens the next one,
 * restarts the preview and re-adds the pre-draw listener. The button stays disabled until the
 * activity's handler runs the re-enable task, which is posted whether or not the switch succeeded.
 */
package com.ixrerex.netswipe.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.view.View;
import android.widget.Toast;

import com.ixrerex.netswipe.sdk.ui.LocalizedStrings;
import com.ixrerex.netswipe.sdk.support.CameraUtils;

class CameraSwitchListener implements View.OnClickListener {

	final ScanCardActivity activity;

	CameraSwitchListener(ScanCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Disabled first so that a second tap cannot start another switch while this one runs.
		v.setEnabled(false);

		try {
			activity.releaseCamera();
			
			// The old reference is kept so that it can be restored if no other camera opens.
			Camera tmpCam = ScanCardActivity.camera;

			ScanCardActivity.camera = CameraUtils.openNextCamera();

			if (ScanCardActivity.camera == null) {
				
				// With no next camera the old reference is put back and a toast is shown, but
				// startCamera below still runs with it.
				ScanCardActivity.camera = tmpCam;
				
				Toast.makeText(activity.context,
						LocalizedStrings.getString(activity.context, "no_camera"),
						Toast.LENGTH_LONG).show();

			} else {
			
				// Stores the newly opened camera's id under "camera" in the private "data"
				// preferences.
				SharedPreferences.Editor editor = activity.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
				editor.putInt("camera", CameraUtils.getCameraId());
				editor.commit();
				
				// The flash glow poll is suspended after a successful switch.
				if (activity.flashThread != null)
					activity.flashThread.setSuspended(true);
				
				activity.actionBar.setOverflowVisible(false);
			}
			
			activity.startCamera();
			activity.bitmapView.getViewTreeObserver().addOnPreDrawListener(activity.preDrawListener);
			
		} finally {
			activity.handler.post(new EnableViewRunnable(this, v));
		}
	}
}
