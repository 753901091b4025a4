/*
 * Restarts the scan activity in place: it counts a retry by broadcast, relaunches with its own
 * intent, then finishes the current instance.
 */
package com.ixrerex.netswipe.sdk;

import android.content.Intent;
import android.view.View;

import com.ixrerex.netswipe.sdk.support.LocalBroadcaster;

class RestartClickListener implements View.OnClickListener {

    final ScanCardActivity activity;

    RestartClickListener(ScanCardActivity scanCardActivity) {
        activity = scanCardActivity;
    }

    @Override
    public void onClick(View view) {
        LocalBroadcaster.getInstance(activity).sendBroadcast(new Intent("com.ixrerex.sdk.ACTION_INCREASE_RETRY_COUNT"));
        // getIntent returns this activity's own launch intent, so the relaunch carries the same
        // extras, and the flag is added to that intent itself.
        Intent intent = activity.getIntent();
        // With the zero transition below, the restart shows no animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
