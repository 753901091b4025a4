/*
 * Restarts the camera by releasing it and then starting it again; ScanOrientationListener posts
 * this on a qualifying orientation change.
 */
package com.ixrerex.netswipe.sdk;

class RefocusRunnable implements Runnable {
    final ScanOrientationListener listener;

    RefocusRunnable(ScanOrientationListener pListener) {
        listener = pListener;
    }

    @Override
    public void run() {
        listener.activity.releaseCamera();
        listener.activity.startCamera();
    }
}
