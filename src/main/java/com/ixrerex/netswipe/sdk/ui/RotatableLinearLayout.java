/*
 * Rotates a linear layout's arrangement rather than its drawing: setAngle swaps width and height
 * on quarter turns, flips the orientation and reverses the child order on some angle changes. The
 * checks handle only 0, 90, 180 and 270.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/*
 * This is a modification of LinearLayout that automatically
 * swaps the width and height of the layout when it is rotated
 */

public class RotatableLinearLayout extends LinearLayout{
    
    private int angle = 0;
    
    public RotatableLinearLayout(Context context) {
        super(context);
    }
    
    private boolean isExplicitSize(int size)
    {
        // Any size other than the two layout constants counts as a fixed pixel size.
        return size != ViewGroup.LayoutParams.WRAP_CONTENT && size != ViewGroup.LayoutParams.FILL_PARENT;
    }
    
    public void setAngle(int newAngle)
    {
        if (Math.abs(newAngle - angle) == 90 || Math.abs(newAngle - angle) == 270)
        {   
            ViewGroup.LayoutParams params = this.getLayoutParams();
            int tmpheight;
            
            // A fixed size is swapped as is, otherwise the current laid-out size is used; a
            // wrap-content layout 200 wide and 50 high becomes 50 wide and 200 high.
            if (isExplicitSize(params.height))
                tmpheight = params.height;
            else
                tmpheight = getHeight();
            
            if (isExplicitSize(params.width))
                params.height = params.width;
            else
                params.height = getWidth();

            params.width = tmpheight;
            
            // Both sizes are 0 when the view was never laid out; returning to 0 degrees then
            // restores wrap-content.
            if (params.height == 0 && params.width == 0 && newAngle == 0)
            {
                //we're coming back from a 90 or 270 degree rotation
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
                    
            setLayoutParams(params);
            setGravity(getOrientation() == VERTICAL ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
            setOrientation(getOrientation() == VERTICAL ? HORIZONTAL : VERTICAL);
        }
        
        if ((newAngle == 90 && (angle == 0 || angle == 270)) || (angle == 90 && (newAngle == 0 || newAngle == 270)) ||
            (newAngle == 180 && (angle == 0 || angle == 270)) || (angle == 180 && (newAngle == 0 || newAngle == 270)))
        {
            // Moving the first child to index i, for i from the end down to 1, reverses the
            // children: A, B, C becomes B, C, A and then C, B, A.
            for (int i = getChildCount() - 1; i > 0; i--) {
                View v = getChildAt(0);
                removeViewAt(0);
                addView(v, i);
            }
        }
        
        angle = newAngle;
        invalidate();       //force redrawing
    }
}
