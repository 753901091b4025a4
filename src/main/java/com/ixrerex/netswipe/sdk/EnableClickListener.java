/*
 * Turns the scan activity's flash state on on click by calling ScanCardActivity.applyFlashState
 * with true.
 */
package com.ixrerex.netswipe.sdk;

import android.view.View;

class EnableClickListener implements View.OnClickListener {

    final ScanCardActivity activity;

    EnableClickListener(ScanCardActivity scanCardActivity) {
        activity = scanCardActivity;
    }

    public void onClick(View view) {
        ScanCardActivity.applyFlashState(activity, true);
    }
}
