/*
 * Wraps Android's three View.MeasureSpec modes in an enum. getMode extracts the mode bits from a
 * packed measure spec and returns the constant with the same value, or null when no constant
 * matches.
 */
package com.cyterix.gifting.util;

import android.view.View;

public  enum MeasureSpecMode {
    AT_MOST(View.MeasureSpec.AT_MOST),
    EXACTLY(View.MeasureSpec.EXACTLY),
    UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    private final int mModeValue;

    MeasureSpecMode(final int modeValue) {
        mModeValue = modeValue;
    }

    public int getModeValue() {
        return mModeValue;
    }

    public static MeasureSpecMode getMode(final int measureSpec) {
        final int modeValue = View.MeasureSpec.getMode(measureSpec);

        for (final MeasureSpecMode mode : MeasureSpecMode.values()) {
            if (mode.getModeValue() == modeValue) {
                return mode;
            }
        }

        return null;
    }
}
