/*
 * A relative layout whose background is the six-layer frame built by FrameDrawables. Its methods
 * show or hide single layers by setting their alpha to 255 (drawn) or 0 (invisible), so the
 * indices used here must match the array order built there: 0 corners, 1 to 4 edges, 5 success
 * line.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.RelativeLayout;

public class CardFrameLayout extends RelativeLayout {
    private LayerDrawable frameDrawable = null;

    public CardFrameLayout(Context context) {
	super(context);
	frameDrawable = FrameDrawables.createFrameDrawable(context);
	setBackgroundDrawable(frameDrawable);
    }

    /**
     * The argument order is left, top, right, bottom; left maps to layer 4, the left edge.
     */
    public void setDrawableVisibilities(boolean left, boolean top, boolean right, boolean bottom){
	// Each edge is toggled on its own, and invalidateSelf asks the layer to repaint after its
	// alpha changes.
	Drawable drawble = frameDrawable.getDrawable(1); 	    	    
	if (top) drawble.setAlpha(255);
	else drawble.setAlpha(0);
	drawble.invalidateSelf();
	
	drawble = frameDrawable.getDrawable(2);
	if (right) drawble.setAlpha(255);
	else drawble.setAlpha(0);
	drawble.invalidateSelf();
	
	drawble = frameDrawable.getDrawable(3);
	if (bottom) drawble.setAlpha(255);
	else drawble.setAlpha(0);
	drawble.invalidateSelf();
	
	drawble = frameDrawable.getDrawable(4);
	if (left) drawble.setAlpha(255);
	else drawble.setAlpha(0);
	drawble.invalidateSelf();
    }
    
    public void setCornerVisibility(boolean vis) {
	Drawable drawable = frameDrawable.getDrawable(0);
	drawable.setAlpha(vis ? 255 : 0);
	drawable.invalidateSelf();
    }
    
    public void setSuccessLineVisibility(boolean vis) {
	// All four edges are hidden before the success line changes, so showing success leaves only
	// the corners and that line on screen.
	setDrawableVisibilities(false, false, false, false);
	
	Drawable drawable = frameDrawable.getDrawable(5);
	if (vis) drawable.setAlpha(255);
	else drawable.setAlpha(0);
	drawable.invalidateSelf();
    }
}
