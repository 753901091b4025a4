package com.ixrerex.netswipe.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

/*
 * This is a modification of ImageView that draws itself,
 * including its contents, rotated by a given amount.
 */

public class RotatableImageView extends ImageView {

    private int angle = 0;
    
    public RotatableImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(angle, this.getWidth() / 2, this.getHeight()/2);
        super.onDraw(canvas);
    }
    
    public void setAngle(int newAngle) {
        this.angle = newAngle;
        invalidate();       //force redrawing
    }
}
