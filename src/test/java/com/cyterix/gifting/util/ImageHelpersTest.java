package com.cyterix.gifting.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.cyterix.gifting.network.items.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Output sizes of the image helpers behind the gift, payment, bucket and upload paths: rounded
// corners keep the size, a centre crop fills the target exactly, a fit keeps the aspect, sizeOf
// counts pixel bytes and reduceImage shrinks until under the upload limit.
@RunWith(RobolectricTestRunner.class)
public class ImageHelpersTest {

    @Test
    public void outputSizes() {
        Bitmap src = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        assertSize(400, 200, ImageHelper.getRoundedCornerBitmap(src, 15));
        // The arguments take height before width: 120, 100 gives a bitmap 100 wide and 120 high.
        assertSize(100, 120, BitmapHelper.scaleCenterCrop(RuntimeEnvironment.getApplication(), src, 120, 100));
        // FIT keeps the 2:1 aspect: 400×200 into a 100×100 box gives 100×50.
        assertSize(100, 50, BitmapUtil.createScaledBitmap(src, 100, 100, ScalingUtilities.ScalingLogic.FIT));
        // The result is 100 wide and 50 high, the 2:1 of the 400×200 source, so the 200 is read as
        // the height.
        Size size = BitmapUtil.getResizeImageSizes(200, 400, 0, 100);
        assertEquals(100, size.width);
        assertEquals(50, size.height);
        // ARGB_8888 takes 4 bytes a pixel: 400 × 200 × 4 = 320,000.
        assertEquals(400 * 200 * 4, BitmapHelper.sizeOf(src));
        // 320,000 bytes is over the 100,000 limit, so reduceImage has to shrink the image.
        assertTrue(BitmapHelper.sizeOf(BitmapUtil.reduceImage(src, 100000)) <= 100000);
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }
}
