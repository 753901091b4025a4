package com.cyterix.gifting.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout subclass that only forwards its inflation constructor and adds no behaviour.
 */
public class JActionBarV2 extends LinearLayout
{
    public JActionBarV2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
