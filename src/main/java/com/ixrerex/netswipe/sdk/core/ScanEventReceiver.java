/*
 * Reacts to scan-flow broadcast intents by changing the shared scan controller's state and by
 * starting or stopping its remote and location work. Each action string selects one branch: scan
 * start, card detection, rescan, manual entry, end of the success display, error dismissal or
 * retry counting. The card data the controller holds and the remote manager's call state decide
 * the next screen.
 */
package com.ixrerex.netswipe.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrerex.netswipe.sdk.enums.EntryMethod;
import com.ixrerex.netswipe.sdk.enums.OcrCallState;
import com.ixrerex.netswipe.sdk.support.LocalBroadcaster;

class ScanEventReceiver extends BroadcastReceiver {
    final ScanController controller;
    ScanEventReceiver(ScanController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // A login task starts only when the state is no longer NOT_STARTED; the first start just
        // marks the controller as scanning.
        if (action.equals("com.ixrerex.sdk.ACTION_SCANNING_STARTED")) {
            if (controller.state != EntryMethod.NOT_STARTED) {
                controller.remoteManager.startLoginTask();
            }
            controller.state = EntryMethod.SCANNING;
        }
        else if (action.equals("com.ixrerex.sdk.ACTION_SCANNING_CARD_DETECTED")) {
            controller.cardPreviewImage = null;
            // The detected card image goes to OCR with the best location so far, and location
            // tracking then stops.
            controller.cardPreviewImage = intent.getByteArrayExtra("com.ixrerex.sdk.DATA_SCANNING_CARD_DETECTED");
            controller.remoteManager.startOcrScanTask(controller.cardPreviewImage,
                    controller.lastLocation,
                    controller.scanId,
                    controller.supportedCardTypes);
            controller.stopLocationUpdates();
        }
        else if (action.equals("com.ixrerex.sdk.ACTION_ENTER_CARD_RESCAN")) {
            controller.openScanCardActivity();
        }
        else if (action.equals("com.ixrerex.sdk.ACTION_SCANNING_KEY_IN_PRESSED")) {
            // Manual entry cancels remote work and location updates, then opens an empty form
            // limited to the supported card types.
            controller.remoteManager.stop();
            controller.stopLocationUpdates();
            controller.state = EntryMethod.ENTER_CARD_DETAILS_MANUALLY;
            controller.openEnterCardDetails(new NetswipeCardInformation(controller.supportedCardTypes), "", false);
        }
        else if (action.equals("com.ixrerex.sdk.ACTION_SCANNING_SHOW_SUCCESS_FINISHED")) {
            controller.state = EntryMethod.ENTER_CARD_DETAILS_SCANNED;
            // Details open for editing if input is enabled or OCR is still polling. The SDK
            // finishes directly only once OCR has finished, and otherwise nothing happens.
            if (controller.cardDetailsInputEnabled
                    || (controller.remoteManager.getCurrentState() == OcrCallState.INITIATE_OCR_SCAN_CALL_PENDING_AND_POLLING))
            {
                controller.openEnterCardDetails(controller.cardInformation,
                        controller.scanReference,
                        controller.expiryDateProvided);
            }
            else if (controller.remoteManager.getCurrentState() == OcrCallState.INITIATE_OCR_SCAN_CALL_FINISHED) {
                controller.finishSdk(controller.cardInformation, controller.scanReference);
            }
        }
        else if (action.equals("com.ixrerex.sdk.ACTION_ERROR_VIEW_DONE")) {
            // All SDK screens close first; scanned card data, if present, is reported as a
            // finished entry, otherwise as a user cancel.
            LocalBroadcaster.getInstance(context).sendBroadcast(new Intent("com.ixrerex.sdk.ACTION_FINISH_ALL_ACTIVITIES"));
            if (controller.cardInformation != null) {
                final Intent finishIntent
                        = new Intent("com.ixrerex.sdk.ACTION_ENTER_CARD_DETAILS_FINISHED");
                finishIntent.putExtra("com.ixrerex.sdk.DATA_NET_SWIPE_CARD_INFORMATION", controller.cardInformation);
                finishIntent.putExtra("com.ixrerex.sdk.DATA_NET_SWIPE_SCAN_REFERENCE", controller.scanReference);
                LocalBroadcaster.getInstance(context).sendBroadcast(finishIntent);
            }
            else {
                LocalBroadcaster.getInstance(context).sendBroadcast(new Intent("com.ixrerex.sdk.ACTION_USER_CANCELED"));
            }
        }
        else if (action.equals("com.ixrerex.sdk.ACTION_INCREASE_RETRY_COUNT")) {
            controller.scanAttemptCount = controller.scanAttemptCount + 1;
        }
    }
}
