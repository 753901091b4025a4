package com.ixrerex.netswipe.sdk.ui;

import android.view.View;

/**
 * The expiry field is drawn focused while its month or year part has the focus.
 */
class ExpiryFocusChangeListener implements View.OnFocusChangeListener {
    final ExpiryDateField field;

    ExpiryFocusChangeListener(ExpiryDateField field) {
        this.field = field;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Checks both parts rather than the view given, so moving from month to year keeps the
        // field drawn focused.
        boolean focused = field.monthField.hasFocus() || field.yearField.hasFocus();
        field.background.setState(focused ? new int[]{android.R.attr.state_focused} : new int[0]);
    }
}
