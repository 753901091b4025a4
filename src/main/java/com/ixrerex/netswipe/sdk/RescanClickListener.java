/*
 * Requests a new scan from the card details screen: it broadcasts a retry count increase, then a
 * rescan request, then finishes this activity.
 */
package com.ixrerex.netswipe.sdk;

import android.content.Intent;
import android.view.View;

import com.ixrerex.netswipe.sdk.support.LocalBroadcaster;

class RescanClickListener implements View.OnClickListener {
    final EnterCardDetailsActivity activity;

    RescanClickListener(EnterCardDetailsActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(View view) {
        LocalBroadcaster.getInstance(activity).sendBroadcast(new Intent("com.ixrerex.sdk.ACTION_INCREASE_RETRY_COUNT"));
        LocalBroadcaster.getInstance(activity).sendBroadcast(new Intent("com.ixrerex.sdk.ACTION_ENTER_CARD_RESCAN"));
        // Finishing happens only after both broadcasts have been sent.
        activity.finish();
    }
}
