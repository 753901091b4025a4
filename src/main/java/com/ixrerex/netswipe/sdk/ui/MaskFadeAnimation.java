/*
 * Fades a MaskView's dim level over MaskView.animationDuration by writing a linearly interpolated
 * alpha on each frame.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class MaskFadeAnimation extends Animation {
	final MaskView owner;
	private float startAlpha;
	private float endAlpha;

	public MaskFadeAnimation(MaskView maskView, float startAlpha, float endAlpha) {
		super();
		owner = maskView;
		this.startAlpha = startAlpha;
		this.endAlpha = endAlpha;

		setDuration(MaskView.animationDuration);
	}

	@Override
	protected void applyTransformation(float interpolationTime, Transformation t) {
		// From 0.25 to 0.75, an interpolation time of 0.5 gives 0.5.
		float newAlpha = startAlpha + (endAlpha - startAlpha)
				* interpolationTime;
		owner.maskView.setAlphaValue(newAlpha);
	}

	@Override
	public boolean willChangeBounds() {
		// Only the mask's paint changes, never its bounds or matrix.
		return false;
	}

	@Override
	public boolean willChangeTransformationMatrix() {
		return false;
	}
	
	
}
