/*
 * A SurfaceView that paints one held bitmap through a held matrix in onDraw, and falls back to the
 * default drawing when none is set; setBitmap stores both and invalidates, while clear recycles
 * and drops them.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.SurfaceView;

public class BitmapSurfaceView extends SurfaceView {

    Bitmap bitmap;
    Matrix matrix;

    public BitmapSurfaceView( Context context ) {
        super( context );
    }

    public void clear() {
        if ( bitmap != null ) {
            // Recycling releases the pixels, so the bitmap the caller passed in is unusable
            // afterwards.
            bitmap.recycle();
            bitmap = null;
        }
        matrix = null;

        invalidate();
    }

    public void setBitmap( Bitmap bitmap, Matrix matrix ) {
        this.bitmap = bitmap;
        this.matrix = matrix;

        invalidate();
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        if ( bitmap != null )
                canvas.drawBitmap( bitmap, matrix, null );
        else
            super.onDraw( canvas );
    }

}
