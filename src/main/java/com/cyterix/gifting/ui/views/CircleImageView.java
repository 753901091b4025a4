package com.cyterix.gifting.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image cut to the largest circle centred in the view (the side
 * menu's profile picture).
 */
public class CircleImageView extends ImageView {

    /**
     * Rebuilt on every size change, so it always matches the current bounds.
     */
    private final Path _circle = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        _circle.reset();
        // The radius is half the shorter side, e.g. 200 by 120 gives a circle of radius 60 centred
        // at (100, 60).
        _circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the clip to the image alone, so it does not reach drawing done
        // after onDraw.
        canvas.save();
        canvas.clipPath(_circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
