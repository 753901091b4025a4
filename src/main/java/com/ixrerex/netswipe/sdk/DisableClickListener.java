/*
 * Turns the scan activity's flash state off on click by calling ScanCardActivity.applyFlashState
 * with false.
 */
package com.ixrerex.netswipe.sdk;

import android.view.View;

class DisableClickListener implements View.OnClickListener {

    final ScanCardActivity activity;

    DisableClickListener(ScanCardActivity scanCardActivity) {
        activity = scanCardActivity;
    }

    public void onClick(View view) {
        ScanCardActivity.applyFlashState(activity, false);
    }
}
