/*
 * Listens for key presses on the year field, reading and moving the focus through the
 * ExpiryDateField it was given.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Delete in the empty year goes back to the month.
 */
class YearKeyListener implements View.OnKeyListener {
    final ExpiryDateField field;

    YearKeyListener(ExpiryDateField field) {
        this.field = field;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Acts only on ACTION_DOWN, so one press moves the focus once and not again on key up;
        // with year digits present, delete stays with the field.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                && field.yearField.getText().length() == 0) {
            field.monthField.requestFocus();
            // Consuming the event keeps the year field from handling this delete as well.
            return true;
        }
        return false;
    }
}
