/*
 * Ends card entry without any checks: broadcasts the card information and scan reference, marks
 * images for cleanup and finishes the activity.
 */
package com.ixrerex.netswipe.sdk;

import android.content.Intent;
import android.view.View;

import com.ixrerex.netswipe.sdk.support.LocalBroadcaster;

class FinishClickListener implements View.OnClickListener {

    final EnterCardDetailsActivity activity;

    FinishClickListener(EnterCardDetailsActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(View view) {
        // These are the same steps, in the same order, as ConfirmClickListener's success branch.
        // Keep the action name and extra keys identical in both.
        Intent intent = new Intent("com.ixrerex.sdk.ACTION_ENTER_CARD_DETAILS_FINISHED");
        intent.putExtra("com.ixrerex.sdk.DATA_NET_SWIPE_CARD_INFORMATION", activity.cardInformation);
        intent.putExtra("com.ixrerex.sdk.DATA_NET_SWIPE_SCAN_REFERENCE", activity.scanReference);
        LocalBroadcaster.getInstance(activity).sendBroadcast(intent);
        activity.cleanImages = true;
        activity.finish();
    }
}
