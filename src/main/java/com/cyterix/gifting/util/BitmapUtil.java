/*
 * Static helpers that build resized Android bitmaps in several ways: to a fixed or given width, to
 * a given height, to an exact box, by repeated shrinking until a byte size is reached, by crop or
 * fit drawn through a Canvas, and by covering another bitmap's bounds. Most catch any exception
 * and return the input bitmap; reduceImage returns the last shrunk bitmap and scaleBitmapToFit
 * returns null. createScaledBitmap takes its geometry from calculateSrcRect and calculateDstRect,
 * and scaleBitmapToFit takes its factor from getHowMuchToScale. getBestBitmapOptionsForSampling
 * turns a stream's bounds into a sampling option through getBestScale.
 */
package com.cyterix.gifting.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.cyterix.gifting.network.items.Size;

import java.io.InputStream;

public class BitmapUtil {
    public static Bitmap resizeImage(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();

        // The target width is fixed at 220 and the height keeps the aspect ratio, so 440x300
        // becomes 220x150. Nothing here catches exceptions, unlike the other resize methods.
        int newWidth = 220;
        float scaleWidth = (float) ((newWidth) / (double) width);

        int newHeight = (int) (height * scaleWidth);

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);

        return resizedBitmap;
    }


    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth) {
        Bitmap bitmap;
        try {
            int width = bm.getWidth();
            int height = bm.getHeight();
            // The height is derived from the aspect ratio, so both matrix scale factors come out
            // equal. For example, 400x300 with newWidth 200 gives aspect 1.333, heightScaled 150
            // and a scale of 0.5 on each axis.
            float aspectRatio = (float) width / (float) height;


            // work out the needed height
            float heightScaled = (float) newWidth / aspectRatio;


            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale((float) newWidth / (float) width, heightScaled / (float) height);
            // "RECREATE" THE NEW BITMAP
            bitmap = Bitmap.createBitmap(
                    bm, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            // On any failure the original bitmap is returned unchanged.
            Log.d("image", e.getMessage());
            bitmap = bm;
        }
        return bitmap;
    }

    public static Bitmap reduceImage(Bitmap image, int wantedSize) {

        try {
            // Each pass shrinks both sides by 10 percent, truncated to int, until
            // BitmapHelper.sizeOf reports at most wantedSize. For example, 1000x800 becomes
            // 900x720, then 810x648. If a side reaches zero, bitmap creation throws, and the catch
            // ends the loop with the last bitmap that was produced.
            while (BitmapHelper.sizeOf(image) > wantedSize) {
                int width = image.getWidth();
                int height = image.getHeight();

                float newWidth = (float) (width - width * 0.1);
                float newHeight = (float) (height - height * 0.1);

                Bitmap resizedBitmap = Bitmap.createScaledBitmap(image, (int) newWidth, (int) newHeight, true);
                image = resizedBitmap;
            }
        } catch (Exception ex) {
        }

        return image;
    }

    public static Bitmap resizeProfileImage(Bitmap image, float wantedHeight, float wantedWidth) {
        float realScaledWidth = 0;
        float realScaledHeight = 0;
        Bitmap resizedBitmap = null;
        try {
            float heightWidthRatio = 0;
            // Scales to the wanted width when the height is further off, or to the wanted height
            // otherwise, keeping the aspect ratio. When both differences are equal it scales to the
            // wanted height.
            if (Math.abs(image.getHeight() - wantedHeight) > Math.abs(image.getWidth() - wantedWidth)) {
                // For example, a 400x1000 image with wanted height 500 and width 500 is off by 500
                // in height and 100 in width. The ratio is 0.8, so the result is 500 wide and 1250
                // high.
                heightWidthRatio = ((float) image.getWidth() / wantedWidth);
                realScaledHeight = image.getHeight() / heightWidthRatio;
                realScaledWidth = wantedWidth;
                resizedBitmap = Bitmap.createScaledBitmap(image, (int) realScaledWidth, (int) realScaledHeight, true);


            } else {
                // For example, 800x600 with wanted height 300 and width 400 is off by 300 and 400,
                // so this branch runs. The ratio is 2, which gives 400x300.
                heightWidthRatio = ((float) image.getHeight() / wantedHeight);
                realScaledWidth = image.getWidth() / heightWidthRatio;
                realScaledHeight = wantedHeight;
                resizedBitmap = Bitmap.createScaledBitmap(image, (int) realScaledWidth, (int) realScaledHeight, true);

            }
        } catch (Exception ex) {
            // Any failure, such as a side truncating to zero, returns the input image.
            resizedBitmap = image;
        }

        return resizedBitmap;
    }

    public static Bitmap resizeImage(Bitmap image, int wantedHeight, int wantedWidth) {

        Bitmap resizedBitmap;
        try {

            int width = image.getWidth();
            int height = image.getHeight();

            // Stretches to exactly wantedWidth by wantedHeight without keeping the aspect ratio.
            // Note that the parameters arrive as height first, then width.
            resizedBitmap = Bitmap.createScaledBitmap(image, wantedWidth, wantedHeight, true);

        } catch (Exception e) {
            resizedBitmap = image;
        }
        return resizedBitmap;
    }

    public static Bitmap resizeImage(Bitmap image, int wantedHeight) {

        Bitmap resizedBitmap;
        try {
            int width = image.getWidth();
            int height = image.getHeight();

            // Only the height is dictated and the width follows proportionally. For example,
            // 400x200 with wantedHeight 100 gives a ratio of 0.5 and a result of 200x100.
            float realHeightRatio = (float) wantedHeight / (float) height;
            float scaledWidth = width * realHeightRatio;

            int newHeight = wantedHeight;
            int newWidth = (int) scaledWidth;

            resizedBitmap = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);

        } catch (Exception e) {
            resizedBitmap = image;
        }
        return resizedBitmap;
    }

    public static Size getResizeImageSizes(int height, int width, int wantedHeight, int wantedWidth) {

        // The width ratio alone sets the height. For example, height 600, width 800 and
        // wantedWidth 400 give a ratio of 0.5, so the Size holds 400 and 300.
        Size size = new Size(wantedWidth, (int) (height * ((float) wantedWidth / (float) width)));
        return size;
    }

    /***
     * Re-sizes an image to a given length and width. The resize method can be
     * chosen from <b>Resize to fit</b> or <b>Crop to fill</b>.
     *
     * @param unscaledBitmap
     *            The bitmap which should be re-sized
     * @param dstWidth
     *            The final width of the bitmap
     * @param dstHeight
     *            The final height of the bitmap
     * @param scalingLogic
     *            The reference scalingLogic to use.
     * @return The re-sized bitmap
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
                                            ScalingUtilities.ScalingLogic scalingLogic) {
        // The source rectangle is drawn into a new ARGB_8888 bitmap sized to the destination
        // rectangle, with bitmap filtering. CROP gives a centred crop at the full requested size,
        // and FIT gives an uncropped image that keeps its aspect ratio. Any other logic stretches
        // the whole image into the box.
        Bitmap bitmap;
        try {
            Rect srcRect = calculateSrcRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight,
                    scalingLogic);
            Rect dstRect = calculateDstRect(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), dstWidth, dstHeight,
                    scalingLogic);
            // The output takes its size from the destination rectangle. Under FIT, one side can
            // therefore be smaller than the requested dstWidth or dstHeight.
            bitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        } catch (Exception ex) {
            bitmap = unscaledBitmap;
        }
        return bitmap;
    }

    /***
     * Calculates source rectangle for scaling bitmap
     *
     * @param srcWidth
     *            Width of source image before scaling
     * @param srcHeight
     *            Height of source image before scaling
     * @param dstWidth
     *            Width of destination area
     * @param dstHeight
     *            Height of destination area
     * @param scalingLogic
     *            Logic to use to avoid image stretching
     * @return Optimal source rectangle
     */
    private static Rect calculateSrcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingUtilities.ScalingLogic scalingLogic) {

        Rect rect;
        // CROP cuts a centred part of the source that already has the destination's aspect ratio.
        // For example, a 1000x500 source into 200x200 has srcAspect 2, which is greater than 1, so
        // the strip is 500 wide from left 250 to 750, at full height.
        if (scalingLogic == ScalingUtilities.ScalingLogic.CROP) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            if (srcAspect > dstAspect) {
                final int srcRectWidth = (int) (srcHeight * dstAspect);
                final int srcRectLeft = (srcWidth - srcRectWidth) / 2;
                rect = new Rect(srcRectLeft, 0, srcRectLeft + srcRectWidth, srcHeight);
            } else {
                final int srcRectHeight = (int) (srcWidth / dstAspect);
                final int scrRectTop = (srcHeight - srcRectHeight) / 2;
                rect = new Rect(0, scrRectTop, srcWidth, scrRectTop + srcRectHeight);
            }
        } else {
            // Any logic other than CROP samples the whole source.
            rect = new Rect(0, 0, srcWidth, srcHeight);
        }

        return rect;
    }

    /***
     * Calculates destination rectangle for scaling bitmap
     *
     * @param srcWidth
     *            Width of source image before scaling
     * @param srcHeight
     *            Height of source image before scaling
     * @param dstWidth
     *            Width of destination area
     * @param dstHeight
     *            Height of destination area
     * @param scalingLogic
     *            Logic to use to avoid image stretching
     * @return Optimal destination rectangle
     */
    private static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingUtilities.ScalingLogic scalingLogic) {
        Rect rect;
        // FIT shrinks the destination to the source's aspect ratio, anchored at the top-left
        // corner. For example, 1000x500 into 200x200 gives 200x100.
        if (scalingLogic == ScalingUtilities.ScalingLogic.FIT) {
            final float srcAspect = (float) srcWidth / (float) srcHeight;
            final float dstAspect = (float) dstWidth / (float) dstHeight;

            if (srcAspect > dstAspect)
                rect = new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
            else
                rect = new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
        } else
            rect = new Rect(0, 0, dstWidth, dstHeight);

        return rect;
    }

    public static Bitmap resizeImage(Bitmap image, int screenHeight, int screenWidth, int wantedHeight, int wantedWidth) {

        Bitmap resizedBitmap;
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            // The height follows the ratio to wantedWidth, so 1000x600 at wantedWidth 500 gives
            // 500x300. Unlike the other resizes here, it scales without filtering.
            float scaleWidth = (float) wantedWidth / (float) width;
            float scaledHeight = height * scaleWidth;

            resizedBitmap = Bitmap.createScaledBitmap(image, wantedWidth, (int) scaledHeight, false);

        } catch (Exception e) {
            resizedBitmap = image;
        }
        return resizedBitmap;
    }

    /**
     * Scales bitmapToScale so it covers the other bitmap's bounds. When one side then equals the
     * bounds and the other overshoots, the overshoot is cropped from the centre. If either
     * argument is null, bitmapToScale is returned as is.
     */
    public static Bitmap scaleBitmapToFit(Bitmap bitmapToScale, Bitmap bitmapToFitWithinBounds) {
        try {
            if (bitmapToScale != null) {
                if (bitmapToFitWithinBounds != null) {

                    final int bitmapToScaleWidth = bitmapToScale.getWidth();
                    final int bitmapToScaleHeight = bitmapToScale.getHeight();
                    final int bitmapToFitWithinBoundsWidth = bitmapToFitWithinBounds.getWidth();
                    final int bitmapToFitWithinBoundsHeight = bitmapToFitWithinBounds.getHeight();

                    final float howMuchToScale = getHowMuchToScale(bitmapToScaleWidth, bitmapToScaleHeight,
                            bitmapToFitWithinBoundsWidth, bitmapToFitWithinBoundsHeight);

                    // A factor of exactly 1 skips scaling and returns the input bitmap itself.
                    if (howMuchToScale != 1) {
                        final int expectedWidth = Math.round(bitmapToScaleWidth * howMuchToScale);
                        final int expectedHeight = Math.round(bitmapToScaleHeight * howMuchToScale);
                        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapToScale, expectedWidth, expectedHeight, false);

                        if (scaledBitmap != null) {
                            // For example, 200x100 into 400x400 scales by 4 to 800x400. The height
                            // matches, so the next branch trims 400 from the width, starting at x
                            // 200, which leaves 400x400.
                            if (expectedWidth == bitmapToFitWithinBoundsWidth
                                    && expectedHeight > bitmapToFitWithinBoundsHeight) {
                                final int howMuchToReduceBitmapHeight = expectedHeight - bitmapToFitWithinBoundsHeight;

                                return Bitmap.createBitmap(scaledBitmap, 0,
                                        howMuchToReduceBitmapHeight / 2, expectedWidth,
                                        expectedHeight - howMuchToReduceBitmapHeight);

                            } else if (expectedHeight == bitmapToFitWithinBoundsHeight
                                    && expectedWidth > bitmapToFitWithinBoundsWidth) {
                                final int howMuchToReduceBitmapWidth = expectedWidth - bitmapToFitWithinBoundsWidth;

                                return Bitmap.createBitmap(scaledBitmap,
                                        howMuchToReduceBitmapWidth / 2, 0,
                                        expectedWidth - howMuchToReduceBitmapWidth, expectedHeight);
                            }
                        }

                        return scaledBitmap;
                    }
                }
            }
            return bitmapToScale;
        } catch (Exception ex) {
            // Any exception yields null, unlike the other helpers, which fall back to the input.
            return null;
        }
    }

    /**
     * Each branch ends with the larger of the two ratios, so the scaled bitmap reaches or exceeds
     * the bounds on both sides. For example, ratios of 2 and 4 give 4, and ratios of 0.5 and 0.8
     * give 0.8.
     */
    private static float getHowMuchToScale(int bitmapToScaleWidth, int bitmapToScaleHeight,
                                           int bitmapToFitWithinBoundsWidth, int bitmapToFitWithinBoundsHeight) {
        // Picks the width or height ratio as the scale factor for fitting into the bounds

        final float widthDiffProportion = (float) bitmapToFitWithinBoundsWidth / bitmapToScaleWidth;
        final float heightDiffProportion = (float) bitmapToFitWithinBoundsHeight / bitmapToScaleHeight;

        float howMuchToScale = widthDiffProportion;

        if (bitmapToScaleWidth <= bitmapToFitWithinBoundsWidth
                && bitmapToScaleHeight <= bitmapToFitWithinBoundsHeight) {
            if (!(widthDiffProportion > heightDiffProportion)) {
                howMuchToScale = heightDiffProportion;
            }

        } else if (widthDiffProportion <= 1 && heightDiffProportion >= 1) {
            howMuchToScale = heightDiffProportion;
        } else if (!(widthDiffProportion >= 1 && heightDiffProportion <= 1)
                && !(widthDiffProportion > heightDiffProportion)) {
            howMuchToScale = heightDiffProportion;
        }

        return howMuchToScale;
    }

    private static BitmapFactory.Options getBestBitmapOptionsForSampling(InputStream fileInputStream, float targetWidth, float targetHeight) {

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This first pass only reads the image bounds and decodes no pixels. It still consumes
        // fileInputStream, so a later full decode needs the stream back at its start.
        BitmapFactory.decodeStream(fileInputStream, null, bounds);

        int originalWidth = bounds.outWidth;
        int originalHeight = bounds.outHeight;

        float scale = getBestScale(originalWidth, originalHeight, targetWidth, targetHeight);
        BitmapFactory.Options outOptions = new BitmapFactory.Options();
        // The sample size is the truncated reciprocal of the scale. For example, 4000x3000 towards
        // a 1000x1000 target gives a scale of 0.25 and an inSampleSize of 4. A target larger than
        // the image yields 0, which BitmapFactory treats as 1.
        outOptions.inSampleSize = (int) (1.0 / scale);
        return outOptions;
    }

    private static float getBestScale(int originalWidth, int originalHeight, float targetWidth, float targetHeight) {

        // Returns the smaller of the two target-to-original ratios, so the whole image fits within
        // the target on both sides.
        float scaledWidth = targetWidth / originalWidth;
        float scaledHeight = targetHeight / originalHeight;
        float bestScale = scaledHeight;
        if (scaledWidth < scaledHeight) {
            bestScale = scaledWidth;
        }
        return bestScale;
    }
}
