/*
 * Turns the SDK's local broadcasts into calls on its INetswipeScannerCallback. A new scan
 * reference is only forwarded; any other action it receives ends the session, unregistering this
 * receiver and stopping the controller before reporting a cancel or the finished card.
 */
package com.ixrerex.netswipe.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrerex.netswipe.sdk.support.LocalBroadcaster;

class ScanReceiver extends BroadcastReceiver {

    final NetswipeScanSDK sdk;

    ScanReceiver(NetswipeScanSDK sdk) {
        super();
        this.sdk = sdk;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // With a null callback, even a scan reference event falls through to the branch below and
        // ends the session.
        if (action.equals("com.ixrerex.sdk.ACTION_NEW_SCAN_REFERENCE_RECEIVED") && sdk.callback != null) {

            sdk.callback.netswipeScanAttempt(intent.getStringExtra("com.ixrerex.sdk.DATA_NET_SWIPE_SCAN_REFERENCE"));

        } else {

            // Unregistering and stopping both come before the callback, so the caller is notified
            // only after scanning has stopped.
            LocalBroadcaster.getInstance(sdk.activity).unregisterReceiver(sdk.scanReceiver);
            sdk.controller.stopScanning();

            if (action.equals("com.ixrerex.sdk.ACTION_USER_CANCELED") && sdk.callback != null) {
                sdk.callback.netswipeScannerDidCancel();
            } else if (action.equals("com.ixrerex.sdk.ACTION_ENTER_CARD_DETAILS_FINISHED") && sdk.callback != null) {
                sdk.callback.netswipeScannerDidFinishWithCardInfo((NetswipeCardInformation) intent.getParcelableExtra("com.ixrerex.sdk.DATA_NET_SWIPE_CARD_INFORMATION"), intent.getStringExtra("com.ixrerex.sdk.DATA_NET_SWIPE_SCAN_REFERENCE"));
            }
        }
    }
}
