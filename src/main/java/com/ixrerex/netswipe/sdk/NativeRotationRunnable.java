package com.ixrerex.netswipe.sdk;

import com.ixrerex.netswipe.sdk.enums.Orientation;

/**
 * Lays the scan screen out for the orientation it was opened in, coming from the portrait layout
 * FontHolder builds.
 */
class NativeRotationRunnable implements Runnable {
    final ScanCardActivity activity;

    NativeRotationRunnable(ScanCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // PORTRAIT is passed on every run, whatever the device's orientation is at the time.
        ScanCardActivity.updateOrientation(activity, Orientation.PORTRAIT);
    }
}
