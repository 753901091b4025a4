/*
 * Drives a GestureImageView in a 200 by 200 content view with synthetic MotionEvents and reads the
 * scale it reports to its listener. pinch builds a two-finger down, pointer-down, move, pointer-up
 * and up sequence along y = 100, centred on x = 100. idle then advances the main looper so delayed
 * work finishes before each check.
 */
package com.cyterix.gifting.ui.views.gestureimageview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The popup image's zoom limits: it starts fitted; a pinch scales it no further than MAX_ZOOM
// times the fitted scale and no smaller than fitted; a double tap zooms it fully in.
@RunWith(RobolectricTestRunner.class)
public class GestureImageViewTest {
    /**
     * Last value the view passed to onScale; every assert reads this.
     */
    private float scale;

    @Test
    public void zoomStaysWithinLimits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GestureImageView view = new GestureImageView(activity);
        view.setGestureImageViewListener(new GestureImageViewListener() {
            public void onTouch(float x, float y) { }
            public void onScale(float s) { scale = s; }
            public void onPosition(float x, float y) { }
        });
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 200));
        view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)); // fitted scale 2
        idle();

        // Fingers 20 px apart spread to 1000 px, a factor of 50. The assert expects the result
        // clamped to 2 × MAX_ZOOM, twice because the fitted scale is 2.
        pinch(view, 20, 1000);
        assertEquals(2 * GestureImageView.MAX_ZOOM, scale, 0.001);
        // Fingers 200 px apart close to 2 px, a factor of 0.01. The scale stops at the fitted 2
        // instead of going below it.
        pinch(view, 200, 2);
        assertEquals(2, scale, 0.001);

        // Two taps at the same point, starting 100 ms apart and each held 10 ms, which Android's
        // gesture detection treats as a double tap.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(100, 110, MotionEvent.ACTION_UP, 100, 100, 0));
        idle();
        assertEquals(2 * GestureImageView.MAX_ZOOM, scale, 0.001);
    }

    /**
     * from and to are finger separations in pixels, with the two fingers placed symmetrically
     * about x = 100. The second finger's down and up carry pointer index 1 in the action's index
     * bits, which tells multi-touch handling which finger changed.
     */
    private static void pinch(GestureImageView view, float from, float to) {
        view.onTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100 - from / 2));
        view.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100 - from / 2, 100 + from / 2));
        view.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100 - to / 2, 100 + to / 2));
        view.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100 - to / 2, 100 + to / 2));
        view.onTouchEvent(fingers(MotionEvent.ACTION_UP, 100 - to / 2));
        idle();
    }

    /**
     * Makes one pointer per x, with ids from 0 upward, all at y = 100. downTime and eventTime are
     * both 0.
     */
    private static MotionEvent fingers(int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        return MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void idle() {
        // Moves the paused main looper's clock forward one second and runs whatever falls due,
        // including delayed posts from the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
