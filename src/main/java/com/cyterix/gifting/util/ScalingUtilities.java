package com.cyterix.gifting.util;

/**
 * How BitmapUtil.createScaledBitmap fits a source into a target size.
 */
public class ScalingUtilities {

    /**
     * CROP fills the whole target with the centre of the source; FIT shows all of the source inside
     * the target, keeping its aspect.
     */
    public enum ScalingLogic {
        /**
         * BitmapHelper.scaleCenterCrop passes CROP, which makes its result exactly the target
         * size.
         */
        CROP, FIT
    }
}
