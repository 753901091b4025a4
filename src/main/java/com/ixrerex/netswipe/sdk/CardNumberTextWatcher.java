/*
 * Reformats the card number field after every edit, limits its length by what CreditCardUtils
 * reports for the digits, keeps the cursor where the user edited, and moves focus to the expiry
 * field once the number is full. onTextChanged records the edit position, and afterTextChanged
 * rewrites the text and then restores that position.
 */
package com.ixrerex.netswipe.sdk;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;

import com.ixrerex.netswipe.sdk.support.CreditCardUtils;

class CardNumberTextWatcher implements TextWatcher {

    final EnterCardDetailsActivity activity;
    /**
     * Cursor position to restore after reformatting, or -1 to leave the cursor where the append
     * puts it.
     */
    private int lastSelection;

    CardNumberTextWatcher(EnterCardDetailsActivity pActivity) {
        activity = pActivity;
        lastSelection = -1;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int maxLength = CreditCardUtils.getMaxLength(editable.toString(), true);
        // The length filter is replaced only while the text has at most 7 characters, so the limit
        // chosen from the early digits stays in force after that.
        if (editable.length() <= 7) {
            activity.cardNumberField.getTextField().setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        }
        // The watcher is detached so the clear and append below do not call this method again.
        activity.cardNumberField.getTextField().removeTextChangedListener(this);
        String formatted = CreditCardUtils.formatCardNumber(editable.toString());
        editable.clear();
        editable.append(formatted);
        activity.cardNumberField.getTextField().addTextChangedListener(this);
        // Reaching the maximum length hands focus to the expiry date and revalidates the form.
        if (editable.length() == maxLength) {
            activity.expiryDateField.focusField();
            activity.validateInput();
        }
        // The position is restored only when it lies inside the new text. It comes from the raw
        // edit and is not shifted for characters the formatting adds.
        if ((lastSelection != -1) && (lastSelection < formatted.length())) {
            Selection.setSelection(editable, lastSelection);
            activity.validateInput();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start,
                                  int count, int after) {
        // Reset before each change, so only the current edit's position counts.
        lastSelection = -1;
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start,
                              int before, int count) {
        // On a deletion the cursor stays at the deletion point; for example, one character removed
        // at index 5 gives 5. An insertion at the end sets nothing, so the cursor follows the
        // appended text.
        if (before > count) {
            lastSelection = start;
        } else if (start + count < sequence.length()) {
            lastSelection = start + count;
        }
    }
}
