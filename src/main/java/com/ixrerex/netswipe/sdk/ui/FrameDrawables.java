/*
 * Builds the card frame as one LayerDrawable from six resources loaded through CardIconProvider.
 * Layers draw in array order, so the success line at index 5 paints over the edges and corners.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class FrameDrawables {
    
    public static LayerDrawable createFrameDrawable(Context context) {
	Drawable[] drawables = new Drawable[6];
	
	Resources resources = context.getResources();
	
	drawables[0] = CardIconProvider.loadDrawable(resources, CardIconProvider.FRAME_CORNERS);
	    	    
	drawables[1] = CardIconProvider.loadDrawable(resources, CardIconProvider.FRAME_EDGE_TOP);
	// Only the corners start visible; each edge and the success line stay at alpha 0 until
	// CardFrameLayout raises them.
	drawables[1].setAlpha(0);
	
	drawables[2] = CardIconProvider.loadDrawable(resources, CardIconProvider.FRAME_EDGE_RIGHT);
	drawables[2].setAlpha(0);

	drawables[3] = CardIconProvider.loadDrawable(resources, CardIconProvider.FRAME_EDGE_BOTTOM);
	drawables[3].setAlpha(0);

	drawables[4] = CardIconProvider.loadDrawable(resources, CardIconProvider.FRAME_EDGE_LEFT);
	drawables[4].setAlpha(0);
	
	//success
	drawables[5] = CardIconProvider.loadDrawable(resources, CardIconProvider.FRAME_SUCCESS_LINE);
	drawables[5].setAlpha(0);
	
	return new LayerDrawable(drawables);
    }
    
}
