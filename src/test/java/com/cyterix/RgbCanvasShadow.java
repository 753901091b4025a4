package com.cyterix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

// Robolectric's legacy canvas can draw only ARGB_8888 bitmaps and throws a ClassCastException on an
// RGB_565 one, which a device draws. The image loader hands the app RGB_565 bitmaps where its
// options ask for them, so this canvas draws them through an ARGB_8888 copy of their pixels.
@Implements(Canvas.class)
public class RgbCanvasShadow extends ShadowLegacyCanvas {
	@Implementation
	@Override
	protected void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
		if (bitmap.getConfig() == Bitmap.Config.RGB_565) {
			// One int per pixel: a 100 by 50 bitmap needs 5000 ints, or 20,000 bytes, for each
			// draw.
			int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			// The copy serves this draw only. The caller's bitmap is left as it is.
			bitmap = Bitmap.createBitmap(pixels, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		}
		super.drawBitmap(bitmap, left, top, paint);
	}
}
