package com.ixrerex.netswipe.sdk.util;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.ixrerex.netswipe.sdk.enums.Orientation;
import com.ixrerex.netswipe.sdk.ui.BitmapSurfaceView;
import com.ixrerex.netswipe.sdk.ui.CardFrameLayout;
import com.ixrerex.netswipe.sdk.ui.FontHolder;
import com.ixrerex.netswipe.sdk.ui.RotatableImageView;
import com.ixrerex.netswipe.sdk.ui.RotatableLinearLayout;
import com.ixrerex.netswipe.sdk.ui.RotatableTextView;

/**
 * Turns the scan screen's views to the device orientation and runs the hint sweep over the card
 * frame.
 */
public class RotationUtils {

    /**
     * Turns the label panel, logo and help text to the orientation; the frame and the preview keep
     * their place.
     */
    public static void layoutBars(RotatableLinearLayout labelPanel, RotatableImageView logo, RotatableTextView helpText,
                                  CardFrameLayout frame, BitmapSurfaceView preview, Orientation orientation) {
        labelPanel.setAngle(orientation.getDegrees());
        logo.setAngle(orientation.getDegrees());
        helpText.setAngle(orientation.getDegrees());
    }

    public static void animateRotation(View view, int fromDegrees, int toDegrees, int duration) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        // Keeps the end angle after the animation; without it the view snaps back to its layout
        // angle.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static void rotateView(View view, int fromDegrees, int toDegrees) {
        // Zero duration turns at once but still through an animation, so fillAfter holds the
        // angle.
        animateRotation(view, fromDegrees, toDegrees, 0);
    }

    public static void rotateBar(int degrees, RotatableLinearLayout bar) {
        // A null bar is skipped.
        if (bar != null) bar.setAngle(degrees);
    }

    /**
     * Stops the previous sweep and starts the hint bar sweeping across the frame: the top bar
     * downwards in portrait, the left bar to the right in landscape.
     *
     * @return the swept image and its animation
     */
    public static Pair createSweepAnimation(Activity activity, Orientation orientation, TranslateAnimation previous) {
        // Cancelled first so two sweeps never run at once.
        if (previous != null) previous.cancel();
        boolean portrait = orientation == Orientation.PORTRAIT || orientation == Orientation.INVERTED_PORTRAIT;
        // One of the two images sweeps and the other is hidden, chosen by portrait or landscape.
        ImageView image = (ImageView) activity.findViewById(portrait ? FontHolder.ID_RIGHT_IMAGE : FontHolder.ID_LEFT_IMAGE);
        activity.findViewById(portrait ? FontHolder.ID_LEFT_IMAGE : FontHolder.ID_RIGHT_IMAGE).setVisibility(View.INVISIBLE);
        float across = portrait ? 0f : 1f;
        float down = portrait ? 1f : 0f;
        // Offsets are fractions of the parent: in portrait the image moves one full parent height
        // down, in landscape one full width across.
        TranslateAnimation sweep = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, across,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, down);
        sweep.setDuration(2000);
        sweep.setRepeatCount(Animation.INFINITE);
        // With INFINITE repeats the image sweeps back and forth, 2 s each way, until cancelled.
        sweep.setRepeatMode(Animation.REVERSE);
        image.setVisibility(View.VISIBLE);
        image.startAnimation(sweep);
        // The animation is returned so the next call can cancel it as previous.
        return new Pair(image, sweep);
    }
}
