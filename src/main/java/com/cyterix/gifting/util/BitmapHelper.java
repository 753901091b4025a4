package com.cyterix.gifting.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bitmap size check and center crop used before uploads and in the bucket strips.
 */
public class BitmapHelper {

    /**
     * Bytes the bitmap's pixels take in memory, e.g. 4 per pixel for ARGB_8888.
     */
    public static int sizeOf(Bitmap bitmap) {
        // Counts whole rows including any row padding, e.g. 1000x1000 at ARGB_8888 gives
        // 4,000,000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Scales the source to cover newWidth x newHeight and cuts away what sticks out on either side,
     * so the result is exactly that size.
     */
    public static Bitmap scaleCenterCrop(Context context, Bitmap source, int newHeight, int newWidth) {
        // Height comes before width in this method's parameters; they are swapped here into
        // createScaledBitmap's width-then-height order.
        return BitmapUtil.createScaledBitmap(source, newWidth, newHeight, ScalingUtilities.ScalingLogic.CROP);
    }
}
