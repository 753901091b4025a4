/*
 * Handles the confirm button on the card details screen. After hiding the keyboard it does one of
 * four things: rejects an unsupported manually entered card, broadcasts the card data and closes,
 * shows an error, or hides pieButton and shows confirmButton with its pie. Every outcome except
 * closing disables the expiry and CVV inputs.
 */
package com.ixrerex.netswipe.sdk;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixrerex.netswipe.sdk.enums.BackofficeState;
import com.ixrerex.netswipe.sdk.enums.EntryMethod;
import com.ixrerex.netswipe.sdk.enums.OcrCallState;
import com.ixrerex.netswipe.sdk.support.LocalBroadcaster;
import com.ixrerex.netswipe.sdk.ui.PieButton;
import com.ixrerex.netswipe.sdk.util.log.Logger;

class ConfirmClickListener implements View.OnClickListener {
    final EnterCardDetailsActivity activity;

    ConfirmClickListener(EnterCardDetailsActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(View view) {
        boolean disableInput = true;
        Logger.log(EnterCardDetailsActivity.TAG, "finish on click");
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                activity.cvvField.getWindowToken(), 0);
        // This is checked before the success branch, so an unsupported manually entered card is
        // never broadcast.
        if (activity.scanStep == EntryMethod.ENTER_CARD_DETAILS_MANUALLY && activity.cardInformation.isCardTypeUnsupported()) {
            activity.showUnsupportedCard();
        } else if (activity.scanStep == EntryMethod.ENTER_CARD_DETAILS_MANUALLY
                || activity.remoteState == OcrCallState.INITIATE_OCR_SCAN_CALL_FINISHED
                || activity.scanState == BackofficeState.OK) {
            // Success means manual entry, a finished OCR call, or a back office state of OK. The
            // action name and extra keys match FinishClickListener's.
            Intent intent = new Intent("com.ixrerex.sdk.ACTION_ENTER_CARD_DETAILS_FINISHED");
            intent.putExtra("com.ixrerex.sdk.DATA_NET_SWIPE_CARD_INFORMATION", activity.cardInformation);
            intent.putExtra("com.ixrerex.sdk.DATA_NET_SWIPE_SCAN_REFERENCE", activity.scanReference);
            LocalBroadcaster.getInstance(activity).sendBroadcast(intent);
            activity.cleanImages = true;
            activity.finish();
            // The activity is finishing, so the inputs are left enabled.
            disableInput = false;
        } else if (activity.scanState == BackofficeState.NOT_READABLE || activity.scanState == BackofficeState.TIMEOUT
                || activity.scanState == BackofficeState.UNKNOWN
                || (activity.pendingErrorText != null && !activity.pendingErrorText.equals(""))) {
            // With no pending text, a null message is shown with retry allowed; otherwise the
            // stored text is shown with its stored retry flag.
            if ((activity.pendingErrorText == null || activity.pendingErrorText.equals(""))) {
                activity.showError((String) null, true);
            } else {
                activity.showError(activity.pendingErrorText, activity.pendingErrorAllowRetry);
            }
        } else {
            // No result or error yet. The cast below requires confirmButton to be a PieButton, or
            // it throws ClassCastException.
            activity.pieButton.setVisibility(View.GONE);
            activity.confirmButton.setVisibility(View.VISIBLE);
            ((PieButton) activity.confirmButton).setShowPie(true);
        }
        // Every branch except the success one reaches this, the unsupported-card branch included.
        if (disableInput) {
            activity.expiryDateField.setEnabled(false);
            activity.cvvField.getTextField().setEnabled(false);
        }
    }
}
