/*
 * Fits a single-line text view's text to its width by re-measuring whenever the text, the
 * requested size or the view's size changes. _maxTextSize holds the requested size in pixels. Each
 * refit starts from it and steps down with a copy of the view's paint until the text fits or
 * reaches the minimum. It then applies the result through the superclass, so the ceiling is left
 * untouched.
 */
package com.cyterix.gifting.ui.views;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text, down to MIN_TEXT_SIZE_SP, until it fits its width.
 * The size set in the layout or through setTextSize is the largest it uses.
 */
public class AutofitTextView extends TextView {

    /**
     * Converted to pixels with the display metrics on every refit, so the floor follows the user's
     * font scale.
     */
    private static final float MIN_TEXT_SIZE_SP = 8;

    /**
     * In pixels; refit always starts from here, so text that gets shorter can grow back to the
     * full size.
     */
    private float _maxTextSize;

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        _maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Rereads the size in pixels whatever unit was passed; refit's own super.setTextSize call
        // skips this override, so the ceiling is not lowered.
        _maxTextSize = getTextSize();
        refit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        refit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit();
    }

    private void refit() {
        // Space left for text after padding and compound drawables; it is 0 before layout, so
        // nothing is fitted until onSizeChanged gives a width.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (_maxTextSize <= 0 || width <= 0) {
            return;
        }
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(getPaint());
        float size = _maxTextSize;
        paint.setTextSize(size);
        // Stops at the first size that fits or at min, so text still too wide at min keeps
        // overflowing.
        while (size > min && paint.measureText(getText().toString()) > width) {
            // Math.max keeps the last step from going under the floor: with min 21px, 21.6 becomes
            // 21, not 20.6.
            size = Math.max(min, size - 1);
            paint.setTextSize(size);
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
