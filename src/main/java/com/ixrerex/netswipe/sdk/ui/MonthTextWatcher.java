package com.ixrerex.netswipe.sdk.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the month to two digits: a third digit typed moves on to the year, and a full month moves
 * the focus there. Each change rebuilds the combined "MM / YY" text.
 */
class MonthTextWatcher implements TextWatcher {
    final ExpiryDateField field;

    MonthTextWatcher(ExpiryDateField field) {
        this.field = field;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The flag stops the setText calls below from re-entering this watcher and
        // YearTextWatcher.
        if (field.updating) return;
        field.updating = true;
        String month = editable.toString();
        if (month.length() > 2) {
            // Moves the extra digits in front of the year, e.g. month "123" with year "4" gives
            // month "12" and year "34".
            field.yearField.setText(month.substring(2) + field.yearField.getText());
            field.monthField.setText(month.substring(0, 2));
        }
        if (month.length() >= 2) {
            field.yearField.requestFocus();
            // Caret to the year's end so the next digit is appended.
            field.yearField.setSelection(field.yearField.getText().length());
        }
        field.updateText();
        field.updating = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
