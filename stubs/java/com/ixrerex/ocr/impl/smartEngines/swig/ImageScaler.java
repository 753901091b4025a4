// Stand-in for the native card-recognition engine's Java wrappers (com.ixrerex.ocr.impl.smartEngines.swig),
// which with their native libraries cannot be had: the engine finds no card in any frame, so the
// scan screen runs and the manual entry takes over.
package com.ixrerex.ocr.impl.smartEngines.swig;

/** The engine reads no pixels, so the crop of a frame is left empty. */
public class ImageScaler {
    public static void scalePortrait(byte[] src, int srcWidth, int srcHeight, int x, int y, int width, int height,
                                     byte[] dst, int dstWidth, int dstHeight) {
    }

    public static void scaleLandscape(byte[] src, int srcWidth, int srcHeight, int x, int y, int width, int height,
                                      byte[] dst, int dstWidth, int dstHeight) {
    }
}
