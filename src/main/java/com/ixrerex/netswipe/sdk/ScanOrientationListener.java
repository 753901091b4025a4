/*
 * Feeds device orientation readings into the scan activity's rotation manager and reacts to
 * changes. With the PSEUDO source it tells the activity about the change. With rotation enabled it
 * restarts the camera when the device turns into a landscape orientation, or into a portrait one
 * if portrait is allowed.
 */
package com.ixrerex.netswipe.sdk;

import android.content.Context;
import android.view.OrientationEventListener;

import com.ixrerex.netswipe.sdk.enums.Orientation;
import com.ixrerex.netswipe.sdk.enums.OrientationSource;

class ScanOrientationListener extends OrientationEventListener {

    final ScanCardActivity activity;

    ScanOrientationListener(ScanCardActivity scanCardActivity, Context context, int rate) {
        super(context, rate);
        activity = scanCardActivity;
    }

    public void onOrientationChanged(int degrees) {
        // ORIENTATION_UNKNOWN is sent when the device lies flat; those readings are ignored.
        if (degrees != OrientationEventListener.ORIENTATION_UNKNOWN) {
            // This is read before the update so the previous orientation can be compared with the
            // new one.
            Orientation orientation = activity.mRotationManager.getOrientation();
            activity.mRotationManager.updateOrientation(degrees);
            if (!activity.mRotationManager.isOrientation(orientation)
                    && activity.mRotationManager.usesSource(OrientationSource.PSEUDO)) {
                // The activity receives the previous orientation, not the new one.
                ScanCardActivity.updateOrientation(activity, orientation);
            }
            if (activity.mRotationManager.isRotationEnabled()) {
                // Restart only when the new orientation differs from the old one and is LANDSCAPE
                // or INVERTED_LANDSCAPE, or PORTRAIT or INVERTED_PORTRAIT if portrait is allowed.
                // For example, PORTRAIT to LANDSCAPE restarts, while LANDSCAPE to LANDSCAPE does
                // not.
                if (((orientation != Orientation.INVERTED_LANDSCAPE)
                        && (activity.mRotationManager.getOrientation() == Orientation.INVERTED_LANDSCAPE))
                        || ((orientation != Orientation.LANDSCAPE)
                        && (activity.mRotationManager.getOrientation() == Orientation.LANDSCAPE))
                        || ((activity.mRotationManager.allowsPortrait())
                        && (orientation != Orientation.INVERTED_PORTRAIT)
                        && (activity.mRotationManager.getOrientation() == Orientation.INVERTED_PORTRAIT))
                        || ((activity.mRotationManager.allowsPortrait())
                        && (orientation != Orientation.PORTRAIT)
                        && (activity.mRotationManager.getOrientation() == Orientation.PORTRAIT))) {
                    if (ScanCardActivity.camera != null) {
                        // The restart is posted to the activity's handler rather than run inside
                        // this callback, and it is skipped when no camera is open.
                        activity.handler.post(new RefocusRunnable(this));
                    }
                }
            }
        }
    }
}
