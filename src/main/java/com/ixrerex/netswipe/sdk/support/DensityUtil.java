package com.ixrerex.netswipe.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Surface;

/**
 * Screen measures: dip to pixels, the natural orientation of the device and whether it is a tablet.
 */
public class DensityUtil {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float dipToPixels(Context context, float dip) {
        // E.g. 16 dip at density 1.5 gives 24 px; the result is not rounded.
        return dip * getDensity(context);
    }

    /**
     * A tablet has a large or extra large screen.
     */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size values are ordered, so >= LARGE also takes XLARGE.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True when the device is landscape in its natural (unrotated) position: wider than tall at
     * rotation 0 or 180, taller than wide at rotation 90 or 270.
     */
    public static boolean isDefaultLandscape(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        boolean wide = metrics.widthPixels > metrics.heightPixels;
        boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        // A phone held in landscape reports rotation 90 and is wide, so wide equals turned and the
        // result is false.
        return wide != turned;
    }
}
