/*
 * Prepares a glow effect for an image: the source bitmap is copied into the image view, and
 * setColor paints a blurred, coloured copy of its alpha shape into a second view that is left
 * invisible. show starts a 350 ms fade-in on that glow view, with FadeInListener and
 * FadeOutListener attached to the two fades, and reset cancels both fades and empties the glow
 * view.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public class GlowImageHelper {

    private Bitmap       source;
    RotatableImageView   glowView;
    AlphaAnimation       fadeIn;
    AlphaAnimation       fadeOut;
    private ImageView    imageView;
    private Paint        paint;

    /**
     * Static, so every instance shares this limit; reset sets pulseCount to it and show sets
     * pulseCount back to zero.
     */
    static int           pulseLimit = 10;

    private int          padding      = 0;
    private int          offset       = padding / 2;
    private int          blurRadius   = 24;

    int                  pulseCount   = 0;

    public GlowImageHelper( Bitmap source, ImageView imageView, RotatableImageView glowView, float density ) {
        this.source = source;
        this.imageView = imageView;
        this.glowView = glowView;

        paint = new Paint();
        // The radius in pixels is 24 dp scaled by density plus 0.5: at density 2 it is 24 × 2 +
        // 0.5 = 48.5.
        paint.setMaskFilter( new BlurMaskFilter( blurRadius * density + 0.5f, BlurMaskFilter.Blur.SOLID ) );

        Bitmap result = Bitmap.createBitmap( this.source.getWidth() + padding, this.source.getHeight() + padding, Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( result );
        canvas.drawBitmap( this.source, offset, offset, null );

        this.imageView.setImageBitmap( result );

        fadeIn = new AlphaAnimation( 0, 1 );
        fadeOut = new AlphaAnimation( 1, 0 );
        fadeIn.setDuration( 350 );
        fadeOut.setDuration( 350 );

        fadeIn.setAnimationListener( new FadeInListener( this ) );
        fadeOut.setAnimationListener( new FadeOutListener( this ) );
    }

    /**
     * Cancels both fades and clears the glow image, and sets pulseCount back to pulseLimit.
     */
    public void reset() {
        pulseCount = pulseLimit;
        fadeIn.cancel();
        fadeOut.cancel();
        glowView.clearAnimation();
        glowView.setImageBitmap( null );
    }

    public void setColor( int color ) {
        paint.setColor( color );
        Bitmap result = Bitmap.createBitmap( source.getWidth() + padding, source.getHeight() + padding, Bitmap.Config.ARGB_8888 );
        result.eraseColor( 0x00000000 );

        Canvas canvas = new Canvas( result );
        // extractAlpha yields only the source's shape, so the paint's colour and blur, not the
        // source's own colours, form the glow.
        canvas.drawBitmap( source.extractAlpha(), offset, offset, paint );

        glowView.setImageBitmap( result );
        glowView.setVisibility( View.INVISIBLE );
    }

    public void show() {
        pulseCount = 0;
        glowView.startAnimation( fadeIn );
    }
}
