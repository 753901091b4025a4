/*
 * Spreads a fixed offset over DURATION_MS of real time, giving the listener only the change in
 * progress since the previous step, so the shares add up to exactly dx, dy.
 */
package com.cyterix.gifting.ui.views.gestureimageview;

/**
 * Moves evenly by a total offset, handing each step's share of it to the listener.
 */
public class MoveAnimation implements Animation {

    private static final long DURATION_MS = 150;

    private final float _dx;
    private final float _dy;
    private final MoveAnimationListener _listener;
    private long _elapsed;
    /**
     * Fraction already handed out: steps at 16ms and 32ms give 0.107 then 0.213.
     */
    private float _done;

    public MoveAnimation(float dx, float dy, MoveAnimationListener listener) {
        _dx = dx;
        _dy = dy;
        _listener = listener;
    }

    @Override
    public boolean update(GestureImageView view, long time) {
        _elapsed += time;
        float done = Math.min(1f, (float) _elapsed / DURATION_MS);
        _listener.onMove(_dx * (done - _done), _dy * (done - _done));
        _done = done;
        return done < 1;
    }
}
