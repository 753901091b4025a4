/*
 * Anchors the activity's frameOverlay to scanOverlay using FontHolder.density.
 * PreviewLayoutListener posts it after sizing scanOverlay.
 */
package com.ixrerex.netswipe.sdk;

import com.ixrerex.netswipe.sdk.ui.FontHolder;

class PreviewUpdateRunnable implements Runnable {

    final PreviewLayoutListener listener;

    PreviewUpdateRunnable(PreviewLayoutListener previewLayoutListener) {
        listener = previewLayoutListener;
    }

    @Override
    public void run() {
        listener.activity.frameOverlay.setAnchor(listener.activity.scanOverlay, FontHolder.density);
    }
}
