/*
 * Sets an absolute scale each step, linear in the elapsed fraction of DURATION_MS, so a late frame
 * jumps ahead instead of lagging.
 */
package com.cyterix.gifting.ui.views.gestureimageview;

/**
 * Zooms evenly from one scale to another about a fixed point, then reports completion.
 */
public class ZoomAnimation implements Animation {

    private static final long DURATION_MS = 200;

    private final float _from;
    private final float _to;
    private final float _focusX;
    private final float _focusY;
    private final ZoomAnimationListener _listener;
    private long _elapsed;

    public ZoomAnimation(float from, float to, float focusX, float focusY, ZoomAnimationListener listener) {
        _from = from;
        _to = to;
        _focusX = focusX;
        _focusY = focusY;
        _listener = listener;
    }

    @Override
    public boolean update(GestureImageView view, long time) {
        _elapsed += time;
        // Capped at 1 so the final step lands exactly on _to: 216ms elapsed gives 1, not 1.08.
        float done = Math.min(1f, (float) _elapsed / DURATION_MS);
        _listener.onZoom(_from + (_to - _from) * done, _focusX, _focusY);
        if (done >= 1) {
            // Runs in the same update as the final zoom, before false ends the animation.
            _listener.onComplete();
        }
        return done < 1;
    }
}
