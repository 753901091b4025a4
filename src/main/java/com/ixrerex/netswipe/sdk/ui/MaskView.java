/*
 * Draws four translucent black rectangles around an anchor view, leaving a window over the anchor
 * shrunk by fixed insets. The dim level is a 0 to 1 alpha turned into a new Paint;
 * setAlphaAnimated either sets it at once or hands it to MaskFadeAnimation, which calls back into
 * setAlphaValue each frame. Nothing is drawn until setAnchor creates the rectangles.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class MaskView extends View {
	private Paint paint;
	private float alpha;
	private View anchorView;
	private RectF topRect;
	private RectF leftRect;

	private RectF rightRect;

	private RectF bottomRect;
	private static int horizontalInset = 11;
	private static int verticalInset = 10;
	
	static int animationDuration = 1000;  // milliseconds
	private MaskFadeAnimation currentAnimation;
	MaskView maskView = this;
	
	public MaskView(Context context) {
		super(context);
		init();
	}

	private void init() {
		dim();
	}

	private void setAlphaInternal(float newAlpha) {
		alpha = newAlpha;
		paint = new Paint();
		// An alpha of 0.25 gives 63, since the product is truncated.
		paint.setARGB((int) (255 * newAlpha), 0, 0, 0);
		invalidate();
	}

	public void dim() {
		// A running fade is stopped before the level is reset to 0.25.
		if(currentAnimation != null)
			currentAnimation.cancel();
		
		setAlphaValue(0.25f);
	}

	public void setAlphaAnimated(float newAlpha, boolean makeAnimated) {
		if (makeAnimated) {
			currentAnimation = new MaskFadeAnimation(this, alpha, newAlpha);
			maskView.startAnimation(currentAnimation);
		} else
			setAlphaInternal(newAlpha);
	}

	public void setAnchor(View newAnchor, float targetScale) {
		anchorView = newAnchor;

		topRect = new RectF();
		leftRect = new RectF();
		rightRect = new RectF();
		bottomRect = new RectF();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (topRect == null || leftRect == null || rightRect == null
				|| bottomRect == null)
			return;
		// The rectangles are computed once after setAnchor, from the anchor's position at the
		// first draw; a moved anchor needs another setAnchor.
		if (topRect.isEmpty() && leftRect.isEmpty() && rightRect.isEmpty()
				&& bottomRect.isEmpty()) {

			int canvasWidth = canvas.getWidth();
			int canvasHeight = canvas.getHeight();
			// An anchor at (100, 200) sized 400 by 300 leaves a window from (111, 210) to (489,
			// 490).
			int left = anchorView.getLeft() + horizontalInset;
			int top = anchorView.getTop() + verticalInset;
			int width = anchorView.getWidth() - 2 * horizontalInset;
			int height = anchorView.getHeight() - 2 * verticalInset;
			int bottom = top + height;
			int right = left + width;


			topRect.set(0, 0, canvasWidth, top);
			leftRect.set(0, top, left, bottom);
			rightRect.set(right, top, canvasWidth, bottom);
			bottomRect.set(0, bottom, canvasWidth, canvasHeight);
		}
		canvas.drawRect(topRect, paint);
		canvas.drawRect(leftRect, paint);
		canvas.drawRect(rightRect, paint);
		canvas.drawRect(bottomRect, paint);
	}

	public void setAlphaValue(float newAlpha) {
		setAlphaAnimated(newAlpha, false);
	}
}
