/*
 * Switches the card details screen to manual card number entry.
 */
package com.ixrerex.netswipe.sdk;

import android.view.View;

import com.ixrerex.netswipe.sdk.enums.EntryMethod;

class ManualEntryClickListener implements View.OnClickListener {

    final EnterCardDetailsActivity activity;

    ManualEntryClickListener(EnterCardDetailsActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(View view) {
        // The step is set and the expiry flag cleared before the entry view is shown and input is
        // validated, so both calls run with manual mode already set.
        activity.scanStep = EntryMethod.ENTER_CARD_DETAILS_MANUALLY;
        activity.expiryDateProvided = false;
        activity.showCardNumberEntry();
        activity.validateInput();
    }
}
