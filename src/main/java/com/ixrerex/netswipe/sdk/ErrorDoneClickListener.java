/*
 * Announces that the user is done with the error view by sending a local ACTION_ERROR_VIEW_DONE
 * broadcast. The click changes nothing else in the activity.
 */
package com.ixrerex.netswipe.sdk;

import android.content.Intent;
import android.view.View;

import com.ixrerex.netswipe.sdk.support.LocalBroadcaster;

class ErrorDoneClickListener implements View.OnClickListener {
    final EnterCardDetailsActivity activity;

    ErrorDoneClickListener(EnterCardDetailsActivity pActivity) {
        activity = pActivity;
    }

    public void onClick(View view) {
        LocalBroadcaster.getInstance(activity).sendBroadcast(new Intent("com.ixrerex.sdk.ACTION_ERROR_VIEW_DONE"));
    }
}
