/*
 * Triggers a camera autofocus when a touch ends, but only while scanning, with a camera open and
 * no focus already pending.
 */
package com.ixrerex.netswipe.sdk;

import android.view.MotionEvent;
import android.view.View;

class AutoFocusTouchListener implements View.OnTouchListener {

    final ScanCardActivity activity;

    AutoFocusTouchListener(ScanCardActivity scanCardActivity) {
        activity = scanCardActivity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if ((event.getAction() == MotionEvent.ACTION_UP) && (ScanCardActivity.camera != null) && (!activity.autoFocusPending) && (activity.scanning)) {
            ScanCardActivity.camera.autoFocus(activity.autoFocusCallback);
        }
        // Every event is consumed so the rest of the gesture keeps arriving, which is what lets
        // the ACTION_UP checked above reach this listener.
        return true;
    }
}
