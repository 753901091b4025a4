package com.ixrerex.netswipe.sdk.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * After a fade-out the glow pulses again until it has pulsed pulseLimit times (reset ends it at
 * once), then it is hidden.
 */
class FadeOutListener implements Animation.AnimationListener {
    final GlowImageHelper helper;

    FadeOutListener(GlowImageHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Counts finished pulses; the glow stops once the count reaches pulseLimit.
        if (++helper.pulseCount < GlowImageHelper.pulseLimit) {
            helper.glowView.startAnimation(helper.fadeIn);
        } else {
            // Invisible rather than gone, so the layout keeps its space.
            helper.glowView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
