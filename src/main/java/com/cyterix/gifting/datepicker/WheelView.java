/*
 * Draws a column of adapter texts with the current item in a shaded middle band, each row a fifth
 * of the view's height. Dragging moves a pixel offset, and each half row crossed moves the current
 * index. Releasing animates the offset back to zero. setCurrentItem and the drag both change the
 * index at once; the offset alone carries the visible motion, so the drawing is always index plus
 * offset.
 */
package com.cyterix.gifting.datepicker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyterix.R;
import com.cyterix.gifting.datepicker.adapters.DateArrayAdapter;
import com.cyterix.gifting.util.Utils;

/**
 * A vertical wheel of date items (days, months or years). The item in the middle band is the
 * current one; dragging rolls the wheel item by item, and on release it settles on the nearest.
 */
public class WheelView extends View {

    /**
     * The item height is the view height divided by this, and onMeasure asks for this many rows.
     */
    private static final int VISIBLE_ITEMS = 5;

    private DateArrayAdapter _adapter;
    private int _current;
    /** How far the items are pulled down from their resting place, in pixels. */
    private float _offset;
    private float _lastY;
    private ValueAnimator _settle;
    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _paint.setTextSize(Utils.convertDpToPixel(18, context));
        _paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(DateArrayAdapter adapter) {
        _adapter = adapter;
        // This runs the old index through the new adapter's range, so switching to a shorter list
        // cannot leave the index past its end.
        setCurrentItem(_current);
    }

    public DateArrayAdapter getViewAdapter() {
        return _adapter;
    }

    public int getCurrentItem() {
        return _current;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index past either end selects that end. Animated, the wheel rolls from the item shown to
     * the new one; the new index is current at once either way.
     */
    public void setCurrentItem(int index, boolean animated) {
        // With no items, min gives -1 and max lifts it to 0, so an empty wheel stays at index 0.
        index = Math.max(0, Math.min(index, count() - 1));
        // The offset keeps the old item on screen. Going from 2 to 5 with rows of 40 px adds 120,
        // and item 2 is drawn at middle + (2-5)*40 + 120, still in the middle. settle then rolls
        // it to item 5.
        _offset = animated ? _offset + (index - _current) * itemHeight() : 0;
        _current = index;
        settle();
    }

    private int count() {
        return _adapter == null ? 0 : _adapter.getItemsCount();
    }

    private float itemHeight() {
        // Before layout the height is 0, so twice the text size is used, matching the row size
        // onMeasure asks for.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : _paint.getTextSize() * 2;
    }

    private void settle() {
        if (_settle != null) {
            // Cancelling first stops two animators from writing the offset at once.
            _settle.cancel();
        }
        if (_offset != 0) {
            _settle = ValueAnimator.ofFloat(_offset, 0).setDuration(200);
            _settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    _offset = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            _settle.start();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows of twice the text size plus padding. For example, 36 px text asks for 360 px
        // plus padding, and resolveSize lets an exact or at-most spec override it.
        int height = (int) (_paint.getTextSize() * 2 * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float middle = getHeight() / 2f;
        _paint.setColor(getResources().getColor(R.color.filter_grey));
        canvas.drawRect(0, middle - h / 2, getWidth(), middle + h / 2, _paint);
        for (int i = 0; i < count(); i++) {
            float y = middle + (i - _current) * h + _offset;
            // Rows more than one row outside the view are skipped. Rows partly off an edge are
            // still drawn.
            if (y > -h && y < getHeight() + h) {
                _paint.setColor(getResources().getColor(_adapter.isCurrentDate(i) ? R.color.purple_new : R.color.cyterix_black));
                // Subtracting half of ascent plus descent centres the glyphs vertically on y
                // rather than sitting them on it.
                canvas.drawText(_adapter.getItemText(i).toString(), getWidth() / 2f, y - (_paint.ascent() + _paint.descent()) / 2, _paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (_settle != null) {
                    _settle.cancel();
                }
                _lastY = event.getY();
                if (getParent() != null) {
                    // This keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float h = itemHeight();
                _offset += event.getY() - _lastY;
                _lastY = event.getY();
                // Pulling down brings earlier items to the middle; the ends do not roll further.
                while (_offset > h / 2 && _current > 0) {
                    _current--;
                    _offset -= h;
                }
                // With rows of 40 px, an offset of -50 moves to the next item and leaves -10.
                while (_offset < -h / 2 && _current < count() - 1) {
                    _current++;
                    _offset += h;
                }
                // At either end the offset cannot pass half a row, so the wheel stops there.
                _offset = Math.max(-h / 2, Math.min(h / 2, _offset));
                invalidate();
                return true;
            default:
                // Release, cancel and any other action animate the offset back to zero around the
                // item already chosen.
                settle();
                return true;
        }
    }
}
