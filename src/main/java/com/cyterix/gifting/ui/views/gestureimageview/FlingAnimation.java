/*
 * Decelerating fling: each update turns the elapsed milliseconds into a displacement from the
 * current velocities and passes it to the listener. It then multiplies both velocities by factor
 * until both are at or below threshold, when onComplete fires and update returns false.
 */
package com.cyterix.gifting.ui.views.gestureimageview;

/**
 * Simple fling animation
 */
public class FlingAnimation implements Animation {

    private float factor = 0.95f;

    private float velocityX;
    private float velocityY;
    private float threshold = 10;

    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long time) {
	float dt = (float) time / 1000;

	// Uses the velocity before damping: velocityX 1000 over 16 ms moves 16, then drops to 950.
	final float ddx = velocityX * dt;
	final float ddy = velocityY * dt;

	velocityX *= factor;
	velocityY *= factor;

	// Motion continues until both axes have fallen to the threshold.
	boolean moving = (Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold);

	if (listener != null) {

	    listener.onMove(ddx, ddy);

	    if (!moving) listener.onComplete();

	}

	return moving;
    }

    public void setVelocityX(float velocityX) {
	this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
	this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
	this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
	this.listener = listener;
    }
}
