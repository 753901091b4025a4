package com.ixrerex.netswipe.sdk.support;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Shows the card number field's text masked (MaskedCharSequence) while active, i.e. while a
 * number is keyed in by hand; inactive, a scanned number is shown as it is.
 */
public class LoadingIndicator implements TransformationMethod {

    private static final LoadingIndicator instance = new LoadingIndicator();

    public static LoadingIndicator getInstance() {
        return instance;
    }

    public static void setActive(boolean active) {
        // A static switch, so it affects every field using this transformation at once.
        MaskSettings.maskingDisabled = !active;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // Wraps the source on every call; the source text itself is not changed.
        return new MaskedCharSequence(source);
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
