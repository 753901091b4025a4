package com.cyterix.gifting.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyterix.R;

/**
 * A bar with one tick per value and two thumbs that snap to the ticks; the values between them
 * are the chosen range (the pulse screen's budget filter). Each thumb is labelled with its text,
 * passed through the formatter when one is set.
 */
public class RangeBar extends View {

    private String[] _texts = new String[0];
    private int[] _values = new int[0];
    private int _left;
    private int _right;
    private int _dragging = -1;
    private IRangeBarFormatter _formatter;
    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float _thumb;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        _thumb = Utils.convertDpToPixel(10, context);
        _paint.setTextSize(Utils.convertDpToPixel(12, context));
        _paint.setTextAlign(Paint.Align.CENTER);
    }

    /** One text and one value per tick, in order; the whole range is chosen. */
    public void setTextsAndValues(String[] texts, int[] values) {
        // texts and values are indexed together, so they must be the same length.
        _texts = texts;
        _values = values;
        setIndexes(0, values.length - 1);
    }

    /**
     * An index outside the list (indexOf gives -1 for a budget that is not in it) puts that thumb
     * at its own end of the bar: the left one at the first value, the right one at the last.
     */
    public void setIndexes(int leftIndex, int rightIndex) {
        int last = _values.length - 1;
        _left = leftIndex < 0 || leftIndex > last ? 0 : leftIndex;
        _right = rightIndex < 0 || rightIndex > last ? last : rightIndex;
        // Swapped so that left is never after right, whatever order the indexes came in.
        if (_left > _right) {
            int t = _left;
            _left = _right;
            _right = t;
        }
        changed();
    }

    /** The values under the two thumbs; with no values at all, no bound. */
    public int[] getSelectedValues() {
        if (_values.length == 0) {
            // A new array is made on every call, so callers may change it.
            return new int[]{0, Integer.MAX_VALUE};
        }
        return new int[]{_values[_left], _values[_right]};
    }

    public void setFormatter(IRangeBarFormatter formatter) {
        _formatter = formatter;
        changed();
    }

    private String label(int index) {
        return _formatter != null ? _formatter.format(_texts[index]) : _texts[index];
    }

    /** The labels are also the view's description, so the chosen range is read out. */
    private void changed() {
        if (_values.length > 0) {
            // With no values there is no label to read, so the description is left as it was.
            setContentDescription(label(_left) + " - " + label(_right));
        }
        invalidate();
    }

    private float tickX(int index) {
        float start = getPaddingLeft() + _thumb;
        float width = getWidth() - getPaddingRight() - _thumb - start;
        // Ticks are spaced evenly, leaving a thumb's radius at each end, e.g. a 300 px span with 4
        // values puts them 100 px apart. A single tick sits at the start.
        return _values.length < 2 ? start : start + width * index / (_values.length - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the thumb's diameter plus two text heights, for the label above the thumb.
        int height = (int) (_thumb * 2 + _paint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (_values.length == 0) {
            return;
        }
        float y = getHeight() - getPaddingBottom() - _thumb;
        _paint.setStrokeWidth(_thumb / 3);
        _paint.setColor(getResources().getColor(R.color.filter_grey));
        // The grey track and all the tick dots are drawn first, then the chosen span and the
        // thumbs over them.
        canvas.drawLine(tickX(0), y, tickX(_values.length - 1), y, _paint);
        for (int i = 0; i < _values.length; i++) {
            canvas.drawCircle(tickX(i), y, _thumb / 3, _paint);
        }
        _paint.setColor(getResources().getColor(R.color.purple_new));
        canvas.drawLine(tickX(_left), y, tickX(_right), y, _paint);
        for (int i : new int[]{_left, _right}) {
            canvas.drawCircle(tickX(i), y, _thumb, _paint);
            canvas.drawText(label(i), tickX(i), y - _thumb * 1.6f, _paint);
        }
    }

    /** The thumb nearer the touch follows the finger from tick to tick; neither passes the other. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (_values.length == 0) {
            return false;
        }
        int tick = 0;
        for (int i = 1; i < _values.length; i++) {
            // Strict less-than means that on a tie the lower tick wins.
            if (Math.abs(tickX(i) - event.getX()) < Math.abs(tickX(tick) - event.getX())) {
                tick = i;
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touch is split at the midpoint between the thumbs. When both thumbs share a
                // tick, a touch at or to the right of it takes the right thumb.
                _dragging = event.getX() < (tickX(_left) + tickX(_right)) / 2 ? 0 : 1;
                // The filter drawer would otherwise take a sideways drag as closing it.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // and the thumb goes to the touched tick at once
            case MotionEvent.ACTION_MOVE:
                // A thumb may reach the other's tick but not pass it; a move that would pass is
                // ignored.
                if (_dragging == 0 && tick <= _right) {
                    _left = tick;
                } else if (_dragging == 1 && tick >= _left) {
                    _right = tick;
                }
                changed();
                return true;
            default:
                // Up or cancel ends the drag, so later moves change nothing until the next down.
                _dragging = -1;
                return true;
        }
    }
}
