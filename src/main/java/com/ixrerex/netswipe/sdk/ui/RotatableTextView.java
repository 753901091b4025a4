/*
 * Draws one line of text rotated by 0, 90, 180 or 270 degrees and measures itself from the text's
 * bounds, swapping width and height on quarter turns. onMeasure fills textBounds and measureHeight
 * stores the ascent, and onDraw relies on both, so setText must be called before the view is
 * measured or drawn. Size, colour and typeface live on one TextPaint, and changes that affect size
 * request a new layout.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

/*
 * This is a modification of TextView that draws itself,
 *  including its text, rotated by a given amount.
 */

public class RotatableTextView extends View {

    private TextPaint paint;
    private String text;
    /**
     * Stored by measureHeight; paint.ascent is negative, so subtracting it moves the baseline
     * below the top padding.
     */
    private int textAscent;
    private int angle = 0;
    private Rect textBounds = new Rect();
    
    public RotatableTextView(Context context) {
        super(context);
        initPaint();
    }
    
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // An exact size is honoured only when upright or upside down; on quarter turns the text
        // bounds decide even under EXACTLY.
        if (specMode == MeasureSpec.EXACTLY && (angle == 0 || angle == 180))
            result = specSize;
        else 
        {
            // Quarter turns use the text height as width: bounds 80 by 14 with padding 3 give 20
            // wide at 90 degrees and 86 wide at 0.
            if (angle == 90 || angle == 270)
                result = textBounds.height() + getPaddingLeft() + getPaddingRight();
            else
                result = textBounds.width() + getPaddingLeft() + getPaddingRight();
            
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
    
    private final void initPaint() {
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(15);
        paint.setColor(Color.BLACK);
        // Centre alignment makes drawText's x the middle of the text, which is why onDraw shifts
        // by half the text width. The defaults are 15 pixels, black and 3 pixels of padding.
        paint.setTextAlign(Paint.Align.CENTER);
        setPadding(3, 3, 3, 3);
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        textAscent = (int) paint.ascent();
        if (specMode == MeasureSpec.EXACTLY && (angle == 0 || angle == 180))
            result = specSize;
        else 
        {
            if (angle == 90 || angle == 270)
                result = textBounds.width() + getPaddingTop() + getPaddingBottom();
            else
                result = textBounds.height() + getPaddingTop() + getPaddingBottom();

            if (specMode == MeasureSpec.AT_MOST) {
                if (angle == 90 || angle == 270)
                    result = Math.max(result, specSize);
                else
                    result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;
 
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();

        // Converted through the display metrics, e.g. 20 sp at a scaled density of 2 becomes 40
        // pixels.
        paint.setTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
        requestLayout();
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float translateTextx = 0f;
        float translateCanvasx = 0f;
        float translateCanvasy = 0f;
        
        switch (angle)
        {
            case 0:
                translateTextx = 0f;
                // At 0 degrees, padding 3, text width 80 and ascent -14 put the drawing origin at
                // (43, 17), the centre of the text on its baseline.
                translateCanvasx = getPaddingTop() + textBounds.width()/2f;
                translateCanvasy = getPaddingLeft() - textAscent;
                break;
            case 90:
                translateTextx = 0f;
                translateCanvasx = getPaddingTop();
                translateCanvasy = getPaddingLeft() + textBounds.width()/2f;
                break;
            case 180:
                // At 180 and 270 the x offset is the text width plus horizontal padding minus the
                // measured size, so it is 0 when the view is sized to its text.
                translateTextx = textBounds.width() + getPaddingLeft() + getPaddingRight() - getMeasuredWidth();
                translateCanvasx = getPaddingTop() + textBounds.width()/2f;
                translateCanvasy = getPaddingLeft();
                break;
            case 270:
                translateTextx = textBounds.width() + getPaddingLeft() + getPaddingRight() - getMeasuredHeight();
                translateCanvasx = getPaddingTop() - textAscent;
                translateCanvasy = getPaddingLeft() + textBounds.width()/2f;
                break;
        }
        
        canvas.translate(translateCanvasx, translateCanvasy);
        canvas.rotate(angle);
        canvas.drawText(this.text, translateTextx, 0f, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // textBounds must be filled before measureWidth and measureHeight read it.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }
    
    public void setAngle(int newAngle) {
            
        // Only the drawing changes; no layout is requested, so a new size waits for the next
        // layout pass.
        this.angle = newAngle;
        invalidate();       //force redrawing
    }
    
    public void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }
    
    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }
    
    public void setTypeface(Typeface font)
    {
        paint.setTypeface(font);
        invalidate();
    }

}
