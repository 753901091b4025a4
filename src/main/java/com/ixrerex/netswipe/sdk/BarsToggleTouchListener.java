/*
 * Flips the scan activity's bars between shown and hidden on touch, whenever the rotation manager
 * permits toggling.
 */
package com.ixrerex.netswipe.sdk;

import android.view.MotionEvent;
import android.view.View;

class BarsToggleTouchListener implements View.OnTouchListener {
    final ScanCardActivity activity;
    /**
     * Visibility as tracked by this listener alone; it starts out hidden.
     */
    private boolean barsVisible;

    BarsToggleTouchListener(ScanCardActivity scanCardActivity) {
        activity = scanCardActivity;
        barsVisible = false;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // There is no action filter, so each delivered touch event flips the flag again.
        if (activity.mRotationManager.canToggleBars()) {
            barsVisible = (!barsVisible);
            activity.showBars(barsVisible);
        }
        // Not consuming the event leaves it to the view's own touch handling.
        return false;
    }
}
