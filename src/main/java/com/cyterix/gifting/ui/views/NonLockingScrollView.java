package com.cyterix.gifting.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that does not take over a gesture that moves more sideways than up or down, so an
 * image gallery inside it can still be swiped.
 */
public class NonLockingScrollView extends ScrollView {

    private float _downX;
    private float _downY;

    public NonLockingScrollView(Context context) {
        super(context);
    }

    public NonLockingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every gesture starts with a down, so the offsets below are measured from where the
        // finger first touched.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            _downX = ev.getX();
            _downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - _downX) > Math.abs(ev.getY() - _downY)) {
            return false;
        }
        // The down event always reaches the ScrollView, so it can still take over a vertical drag
        // later.
        return super.onInterceptTouchEvent(ev);
    }
}
