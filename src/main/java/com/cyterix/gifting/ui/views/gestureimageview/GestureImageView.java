/*
 * Places the drawable through its own matrix, built only from _scale and the image centre (_x,
 * _y). moveTo rebuilds that matrix on each change, and zoomTo and the gestures reach it directly
 * or through zoomTo. onTouchEvent handles a two-finger pinch itself and hands every event to a
 * GestureDetector for drags, flings and double taps. Animations run by reposting _frame every
 * FRAME_MS, with only one current at a time; starting another or a new touch replaces it. reset
 * recomputes the fitted scale when the drawable or size changes, and while it is 0 touches are
 * ignored.
 */
package com.cyterix.gifting.ui.views.gestureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The zoomable product picture. The image starts fitted inside the view and centred; a two-finger
 * pinch scales it between that fitted scale and MAX_ZOOM times it, one finger drags and flings
 * it, and a double tap zooms fully in about the tapped point, or back out when zoomed. An image
 * larger than the view is kept covering it, a smaller one centred; a drag may pull it past that,
 * and on release it moves back. Flings, zooms and moves are stepped by the Animation classes.
 */
public class GestureImageView extends ImageView {

    /** The largest scale is this many times the fitted one, which is the smallest. */
    public static final float MAX_ZOOM = 5f;
    /**
     * Roughly 60 steps a second; each step is given the real elapsed time, so a late frame
     * advances the animation further instead of slowing it.
     */
    private static final long FRAME_MS = 16;

    private final Matrix _matrix = new Matrix();
    /**
     * 0 means no drawable or no size yet; onTouchEvent checks it before any path that reads the
     * drawable.
     */
    private float _fitScale;
    private float _scale;
    /** Where the image's centre is, in view coordinates. */
    private float _x;
    private float _y;
    /**
     * Finger distance and scale taken when the second finger went down; pinch scales are relative
     * to these.
     */
    private float _pinchDistance;
    private float _pinchScale;
    private Animation _animation;
    /**
     * Uptime of the previous step, so update receives the milliseconds since then.
     */
    private long _lastFrame;
    private GestureImageViewListener _listener;
    private final GestureDetector _detector;
    /**
     * One instance reused for every fling; only its velocities are set anew.
     */
    private final FlingAnimation _fling = new FlingAnimation();

    private final ZoomAnimationListener _zoomListener = new ZoomAnimationListener() {
        @Override
        public void onZoom(float scale, float focusX, float focusY) {
            zoomTo(scale, focusX, focusY);
        }

        @Override
        public void onComplete() {
            settle();
        }
    };

    private final MoveAnimationListener _moveListener = new MoveAnimationListener() {
        @Override
        public void onMove(float dx, float dy) {
            // The move animation hands out increments, so each is added to the current centre.
            moveTo(_x + dx, _y + dy);
        }
    };

    private final Runnable _frame = new Runnable() {
        @Override
        public void run() {
            Animation animation = _animation;
            long now = SystemClock.uptimeMillis();
            boolean more = animation != null && animation.update(GestureImageView.this, now - _lastFrame);
            // update can call start itself, for example a ZoomAnimation's onComplete settling into
            // a MoveAnimation that has its own frame posted; going on here would clear or
            // double-post it.
            if (animation != _animation) {
                return; // the step started another animation, which runs on its own
            }
            if (more) {
                _lastFrame = now;
                postDelayed(this, FRAME_MS);
            } else {
                _animation = null;
            }
        }
    };

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes ImageView draw with the matrix passed to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        _fling.setListener(new FlingAnimationListener() {
            @Override
            public void onMove(float ddx, float ddy) {
                // Each fling step is clamped to the covering or centred position, so unlike a drag
                // a fling never leaves the image out of bounds.
                moveTo(bound(_x + ddx, getWidth(), imageWidth()), bound(_y + ddy, getHeight(), imageHeight()));
            }

            @Override
            public void onComplete() {
            }
        });
        _detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the distance scrolled since the last event, so subtracting moves
                // the image with the finger; skipped while two fingers are down so a pinch does
                // not also drag.
                if (e2.getPointerCount() == 1) {
                    moveTo(_x - dx, _y - dy);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                _fling.setVelocityX(vx);
                _fling.setVelocityY(vy);
                start(_fling);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above the fitted one counts as zoomed: with a fitted 0.5 a tap goes to
                // 2.5, and from 1.2 it goes back to 0.5.
                float target = _scale > _fitScale ? _fitScale : _fitScale * MAX_ZOOM;
                start(new ZoomAnimation(_scale, target, e.getX(), e.getY(), _zoomListener));
                return true;
            }
        });
    }

    public void setGestureImageViewListener(GestureImageViewListener listener) {
        _listener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (_fitScale == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new touch halts any fling, zoom or move, so the finger picks the image up where it
            // is.
            stop();
            if (_listener != null) {
                _listener.onTouch(event.getX(), event.getY());
            }
        }
        if (event.getPointerCount() == 2) {
            float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                _pinchDistance = distance;
                _pinchScale = _scale;
            } else if (action == MotionEvent.ACTION_MOVE && _pinchDistance > 0) {
                // Example: fingers 200px apart at scale 1 spread to 300px give scale 1.5 about
                // their midpoint. The distance check avoids dividing by zero when both fingers
                // started at one point.
                zoomTo(_pinchScale * distance / _pinchDistance,
                        (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            }
        }
        _detector.onTouchEvent(event);
        // onFling or onDoubleTap ran in the detector call above; when either started an animation,
        // settling is left to it, otherwise the image slides back now.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && _animation == null) {
            settle();
        }
        return true;
    }

    private void reset() {
        stop();
        // Cleared first, so a missing drawable or size leaves touches ignored instead of using an
        // old scale.
        _fitScale = 0;
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: a 1000x800 view and a 2000x1000 drawable give min(0.5, 0.8) = 0.5, so the image
        // shows at 1000x500, centred.
        _fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        _scale = _fitScale;
        moveTo(getWidth() / 2f, getHeight() / 2f);
    }

    /** Scales to the given scale, held between the limits, keeping the focus point in place. */
    private void zoomTo(float scale, float focusX, float focusY) {
        scale = Math.max(_fitScale, Math.min(_fitScale * MAX_ZOOM, scale));
        float ratio = scale / _scale;
        _scale = scale;
        // Keeps the point under the focus still: centre 500, focus 600, ratio 2 gives centre 400,
        // and the image point once 100px right of centre is now 200px right, still at 600.
        moveTo(focusX - (focusX - _x) * ratio, focusY - (focusY - _y) * ratio);
        if (_listener != null) {
            _listener.onScale(scale);
        }
    }

    private void moveTo(float x, float y) {
        _x = x;
        _y = y;
        Drawable d = getDrawable();
        // Moves the drawable's centre to the origin, scales about it, then moves it to (x, y); the
        // order matters because postScale scales about the origin.
        _matrix.setTranslate(-d.getIntrinsicWidth() / 2f, -d.getIntrinsicHeight() / 2f);
        _matrix.postScale(_scale, _scale);
        _matrix.postTranslate(x, y);
        setImageMatrix(_matrix);
        if (_listener != null) {
            _listener.onPosition(x, y);
        }
    }

    /** Moves the image back to where it covers the view, or to the centre when smaller. */
    private void settle() {
        float dx = bound(_x, getWidth(), imageWidth()) - _x;
        float dy = bound(_y, getHeight(), imageHeight()) - _y;
        if (dx != 0 || dy != 0) {
            start(new MoveAnimation(dx, dy, _moveListener));
        }
    }

    private static float bound(float centre, int viewSize, float imageSize) {
        if (imageSize <= viewSize) {
            return viewSize / 2f;
        }
        // Example: view 1000, image 2500 keeps the centre between -250 and 1250, so neither image
        // edge comes inside the view.
        return Math.max(viewSize - imageSize / 2, Math.min(imageSize / 2, centre));
    }

    private float imageWidth() {
        return getDrawable().getIntrinsicWidth() * _scale;
    }

    private float imageHeight() {
        return getDrawable().getIntrinsicHeight() * _scale;
    }

    private void start(Animation animation) {
        _animation = animation;
        _lastFrame = SystemClock.uptimeMillis();
        // Removing first leaves at most one frame pending, whichever animation was running.
        removeCallbacks(_frame);
        postDelayed(_frame, FRAME_MS);
    }

    private void stop() {
        _animation = null;
        removeCallbacks(_frame);
    }
}
