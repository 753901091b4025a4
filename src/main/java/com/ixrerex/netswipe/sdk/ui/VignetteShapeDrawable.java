/*
 * Fills its shape with a radial gradient centred in the canvas clip, then strokes the outline
 * inset so the whole stroke lies inside the clip. The fill colours are fixed in onDraw.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class 
    VignetteShapeDrawable extends ShapeDrawable {
  private final Paint fillPaint, strokePaint;   
  private int strokeWidth;

  
  public VignetteShapeDrawable(Shape s, int fillColor, int strokeColor, int strokeWidth) {
    super(s);
    fillPaint = new Paint();
    strokePaint = new Paint(fillPaint);    
    strokePaint.setStyle(Paint.Style.STROKE);    
    strokePaint.setStrokeWidth(strokeWidth);
    strokePaint.setColor(strokeColor);
    this.strokeWidth = strokeWidth;
      
  }

  @Override 
  protected void onDraw(Shape s, Canvas c, Paint p) {
	  // The radius is half the clip height; beyond it TileMode.CLAMP repeats the outer colour.
	  RadialGradient g = new RadialGradient( c.getClipBounds().right/2, c.getClipBounds().bottom/2, c.getClipBounds().bottom/2, 0xfff5f2f2, 0xffd1cfcf, Shader.TileMode.CLAMP);
	  s.resize(c.getClipBounds().right, c.getClipBounds().bottom);
	  
	  fillPaint.setDither(true);
	  fillPaint.setShader(g);
    s.draw(c, fillPaint);

    Matrix m = new Matrix();
    // Maps the clip onto a rectangle inset by half the stroke width: a 200 by 100 clip with stroke
    // 4 gives (2, 2, 198, 98), and integer halving insets a stroke of 5 by 2.
    m.setRectToRect(new RectF(0, 0, c.getClipBounds().right, c.getClipBounds().bottom), new RectF(strokeWidth/2, strokeWidth/2, c.getClipBounds().right - strokeWidth/2, c.getClipBounds().bottom - strokeWidth/2), Matrix.ScaleToFit.FILL);
    c.concat(m);
    s.draw(c, strokePaint);
  }
}
