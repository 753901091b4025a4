/*
 * Used as the fade-in listener of a GlowImageHelper: it shows the glow view, then chains the
 * helper's fade-out, whose listener decides whether to pulse again.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the glow while it fades in, then fades it out.
 */
class FadeInListener implements Animation.AnimationListener {
    final GlowImageHelper helper;

    FadeInListener(GlowImageHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Made visible at the start so the fade-in can be seen, since FadeOutListener leaves the
        // view invisible.
        helper.glowView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        helper.glowView.startAnimation(helper.fadeOut);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
