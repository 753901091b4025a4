/*
 * Added to the year field so each year edit rebuilds the combined expiry text through
 * ExpiryDateField.updateText.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Each change of the year rebuilds the combined "MM / YY" text.
 */
class YearTextWatcher implements TextWatcher {
    final ExpiryDateField field;

    YearTextWatcher(ExpiryDateField field) {
        this.field = field;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Skipped while MonthTextWatcher moves a digit into the year, because that watcher calls
        // updateText itself once both fields are set.
        if (!field.updating) field.updateText();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
