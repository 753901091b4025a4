/*
 * Applies a stored visibility to a view when an animation ends, so the view keeps its current
 * visibility for the whole animation and switches only afterwards.
 */
package com.ixrerex.netswipe.sdk;

import android.view.View;
import android.view.animation.Animation;

class VisibilityAnimationListener implements Animation.AnimationListener {

    final ScanCardActivity activity;
    final int visibility;
    final View view;

    VisibilityAnimationListener(ScanCardActivity activity, View view, int visibility) {
        this.activity = activity;
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(visibility);
    }

    /**
     * Start and repeat need no action; only the end changes the view.
     */
    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onAnimationStart(Animation animation) { }
}
