/*
 * A Button that can draw a progress pie near its left edge: a gray disc with a dark gray wedge
 * that grows clockwise from twelve o'clock by sweepAngle degrees. The button owns a
 * ProgressPieAnimator, which starts the first time the pie is shown. setPercentage steers the
 * animator's speed toward the requested value, and detaching the view interrupts the animator.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Handler;
import android.widget.Button;

import com.ixrerex.netswipe.sdk.support.DensityUtil;

public class PieButton extends Button {

    PieButtonFinishedListener listener;
    private float percentage;
    private boolean showPie = false;
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    PieButton view = this;
    float sweepAngle = 0;
    private ProgressPieAnimator animator;
    private boolean animatorStarted = false;
    private int pieCenterX = 0;
    private RectF arcBounds = new RectF();


    public PieButton(Context context) {
        super(context);

        progressPaint.setStyle(Style.FILL_AND_STROKE);
        progressPaint.setStrokeWidth(1);
        progressPaint.setTextSize(20);
        progressPaint.setTextAlign(Align.LEFT);
        progressPaint.setColor(Color.DKGRAY);

        backgroundPaint.setStyle(Style.FILL_AND_STROKE);
        backgroundPaint.setStrokeWidth(1);
        backgroundPaint.setTextSize(20);
        backgroundPaint.setTextAlign(Align.LEFT);
        backgroundPaint.setColor(Color.GRAY);

        animator = new ProgressPieAnimator(this, 0, 360, 100, new Handler(), 10000);
        animator.setPauseFrame(90);

        // The pie center sits 30 dp from the left edge, truncated to whole pixels: at density 2.75
        // that is 82 px.
        pieCenterX = (int) (30 * DensityUtil.getDensity(context));

    }

    public void reset() {
        animator.adjustSpeed(50);
        animator.setPauseEnabled(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showPie) {

            // The radius is a quarter of the height, so the disc spans the middle half vertically.
            // A 96 px tall button gets radius 24, covering y 24 to 72.
            float pieRadius = (float) (getHeight() * 0.25);

            arcBounds.set(pieCenterX - pieRadius,
                    (float) (getHeight() * 0.5) - pieRadius,
                    pieCenterX + pieRadius,
                    (float) (getHeight() * 0.5) + pieRadius
            );

            canvas.drawCircle(pieCenterX, (float) (getHeight() * 0.5), pieRadius, backgroundPaint);
            // Android measures angles from three o'clock, running clockwise, so a start of -90 is
            // twelve o'clock. Passing true for useCenter draws a filled wedge rather than an
            // outline.
            canvas.drawArc(arcBounds, -90, sweepAngle, true, progressPaint);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A pie that never got its reset would wait on the pause frame for good; the interrupt
        // ends the animator with its screen.
        animator.interrupt();
    }

    public void setListener(PieButtonFinishedListener listener) {
        this.listener = listener;
    }


    public void setPercentage(float percentage) {
        if (this.percentage != percentage) {

            // Percent converts to degrees by multiplying by 3.6 and truncating: 50 gives 180, and
            // 33.3 gives 119. The animator speeds up when the target is ahead of the drawn sweep
            // and slows down otherwise; an unchanged percentage does nothing.
            if (((int) (percentage * 3.6)) > sweepAngle) {
                animator.adjustSpeed(10);
            } else {
                animator.adjustSpeed(-10);
            }

            this.percentage = percentage;
        }
    }


    public void setShowPie(boolean show) {
        this.showPie = show;
        // Starts the animator the first time the pie is shown.
        if (show && !animatorStarted && !animator.isStarted()) {
            animatorStarted = true;
            animator.start();
        }
    }
}
