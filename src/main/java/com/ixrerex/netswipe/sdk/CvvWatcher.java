/*
 * Links edits of the CVV field to the activity's validateInput, run after each change once the new
 * text is in place; the two earlier callbacks do nothing.
 */
package com.ixrerex.netswipe.sdk;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Checks the entry again whenever the CVV changes.
 */
class CvvWatcher implements TextWatcher {
    final EnterCardDetailsActivity activity;

    CvvWatcher(EnterCardDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        activity.validateInput();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
