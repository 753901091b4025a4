/*
 * Rotates the camera bar to the current orientation's degrees, but only when the rotation manager
 * uses the PSEUDO orientation source; otherwise a run does nothing.
 */
package com.ixrerex.netswipe.sdk;

import com.ixrerex.netswipe.sdk.enums.OrientationSource;
import com.ixrerex.netswipe.sdk.util.RotationUtils;

class RotationUpdateRunnable implements Runnable {

    final ScanCardActivity activity;

    RotationUpdateRunnable(ScanCardActivity scanCardActivity) {
        activity = scanCardActivity;
    }

    @Override
    public void run() {
        if (activity.mRotationManager.usesSource(OrientationSource.PSEUDO)) {
            RotationUtils.rotateBar(activity.mRotationManager.getOrientation().getDegrees(), activity.cameraBar);
        }
    }
}
