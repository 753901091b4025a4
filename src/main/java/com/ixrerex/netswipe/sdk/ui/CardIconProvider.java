/*
 * getBitmap draws an image the first time it is asked for, at the current density, and keeps it in
 * one shared cache keyed by id; rotate stores its turned copies in that same cache. loadDrawable
 * builds the frame shapes anew on every call and caches nothing. Ids 0 to 12 give bitmaps and ids
 * 13 to 18 give frame shapes. Call setDensity before the first getBitmap, because cached bitmaps
 * keep the size they were drawn at until clearCache.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.SparseArray;

/**
 * The SDK's images, drawn in code because the SDK has no resources of its own: card and action
 * bar icons as labelled tiles, the scan hint as a bar, and the card frame's corners, edges and
 * success line as shapes. Bitmaps are kept in a cache until clearCache.
 */
public class CardIconProvider {

    /**
     * Ids 0 to 11 index LABELS, so their order must match it; HINT_IMAGE (12) is drawn as a bar,
     * and ids 13 to 18 work only with loadDrawable.
     */
    public static final int VISA_ICON = 0;
    public static final int MASTER_CARD_ICON = 1;
    public static final int AMERICAN_EXPRESS_ICON = 2;
    public static final int DINERS_CLUB_ICON = 3;
    public static final int DISCOVER_ICON = 4;
    public static final int DEFAULT_CARD_ICON = 5;
    public static final int KEY_IN_ICON = 6;
    public static final int FLASH_ON_ICON = 7;
    public static final int FLASH_OFF_ICON = 8;
    public static final int CAMERA_CHOOSER_ICON = 9;
    public static final int OVERFLOW_ICON = 10;
    public static final int LOGO_IMAGE = 11;
    public static final int HINT_IMAGE = 12;
    public static final int FRAME_CORNERS = 13;
    public static final int FRAME_EDGE_TOP = 14;
    public static final int FRAME_EDGE_RIGHT = 15;
    public static final int FRAME_EDGE_BOTTOM = 16;
    public static final int FRAME_EDGE_LEFT = 17;
    public static final int FRAME_SUCCESS_LINE = 18;

    // the same images under the names the scan screens use
    public static final int visaIcon = VISA_ICON, VISA_IMAGE = VISA_ICON;
    public static final int masterCardIcon = MASTER_CARD_ICON, MASTER_CARD_IMAGE = MASTER_CARD_ICON;
    public static final int amexIcon = AMERICAN_EXPRESS_ICON, AMERICAN_EXPRESS_IMAGE = AMERICAN_EXPRESS_ICON;
    public static final int dinersClubIcon = DINERS_CLUB_ICON, DINERS_CLUB_IMAGE = DINERS_CLUB_ICON;
    public static final int discoverIcon = DISCOVER_ICON, DISCOVER_IMAGE = DISCOVER_ICON;
    public static final int genericIcon = DEFAULT_CARD_ICON, CARD_IMAGE = DEFAULT_CARD_ICON;
    /**
     * defaultIcon is the wide logo tile, not DEFAULT_CARD_ICON.
     */
    public static final int defaultIcon = LOGO_IMAGE;

    /**
     * Entry i is the text drawn for id i; the last entry belongs to LOGO_IMAGE.
     */
    private static final String[] LABELS = {"VISA", "MC", "AMEX", "DINERS", "DISCOVER", "CARD",
            "123", "FLASH", "OFF", "CAM", "\u22ee", "netswipe"};

    /**
     * Holds Bitmaps under image ids and under rotate's keys; the raw SparseArray is why reads are
     * cast.
     */
    private static final SparseArray cache = new SparseArray();
    /**
     * Pixels per dp used by drawTile and drawHint; it stays 1 until setDensity is called.
     */
    private static float density = 1f;

    public static void setDensity(float newDensity) {
        // The cache is not cleared here, so bitmaps already drawn keep their old size until
        // clearCache.
        density = newDensity;
    }

    public static void clearCache() {
        cache.clear();
    }

    public static Bitmap getIcon(int id) {
        return getBitmap(id);
    }

    public static Bitmap getBitmap(int id) {
        Bitmap bitmap = (Bitmap) cache.get(id);
        if (bitmap == null) {
            // With density 2, a card id gives a 72 by 72 px tile and LOGO_IMAGE gives 192 by 72
            // px.
            bitmap = id == HINT_IMAGE ? drawHint() : drawTile(LABELS[id], id == LOGO_IMAGE ? 96 : 36);
            cache.put(id, bitmap);
        }
        return bitmap;
    }

    public static Drawable getDrawable(Resources resources, int id) {
        return new BitmapDrawable(resources, getBitmap(id));
    }

    /**
     * The given bitmap turned by degrees, cached under key.
     */
    public static Bitmap rotate(Bitmap source, int degrees, int key) {
        // Once a key is cached it returns the earlier bitmap, even if source or degrees differ, so
        // each key must stand for one source and angle and must not be any of the ids 0 to 12.
        Bitmap bitmap = (Bitmap) cache.get(key);
        if (bitmap == null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            cache.put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * A frame part drawn as lines on a 100 by 100 grid stretched over the frame.
     */
    public static Drawable loadDrawable(Resources resources, int id) {
        Path path = new Path();
        if (id == FRAME_CORNERS) {
            // Each corner is an L made of two 15-unit strokes; the first runs from (0,15) up to
            // (0,0), then right to (15,0).
            float[][] corners = {{0, 15, 0, 0, 15, 0}, {85, 0, 100, 0, 100, 15}, {100, 85, 100, 100, 85, 100}, {15, 100, 0, 100, 0, 85}};
            for (float[] c : corners) {
                path.moveTo(c[0], c[1]);
                path.lineTo(c[2], c[3]);
                path.lineTo(c[4], c[5]);
            }
        } else {
            float[][] lines = {{0, 0, 100, 0}, {100, 0, 100, 100}, {0, 100, 100, 100}, {0, 0, 0, 100}, {0, 50, 100, 50}};
            // The edge ids follow FRAME_EDGE_TOP in the same order as these lines, so 14 gives the
            // top line and FRAME_SUCCESS_LINE (18) gives index 4, the middle line at y 50.
            float[] l = lines[id - FRAME_EDGE_TOP];
            path.moveTo(l[0], l[1]);
            path.lineTo(l[2], l[3]);
        }
        // PathShape scales the 100 by 100 grid to whatever bounds the drawable is given.
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 100, 100));
        drawable.getPaint().setStyle(Paint.Style.STROKE);
        drawable.getPaint().setStrokeWidth(2);
        drawable.getPaint().setColor(id == FRAME_CORNERS ? Color.WHITE : Color.GREEN);
        return drawable;
    }

    private static Bitmap drawTile(String label, int widthDp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; at density 1.5, 36 dp
        // becomes 54 px.
        int height = (int) (36 * density + 0.5f);
        Bitmap bitmap = Bitmap.createBitmap((int) (widthDp * density + 0.5f), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), height), 4 * density, 4 * density, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(height / 3f);
        // Text is one third of the tile height, with its baseline at 62% of it; a 72 px tile gives
        // 24 px text on a baseline at about 44.6.
        canvas.drawText(label, bitmap.getWidth() / 2f, height * 0.62f, paint);
        return bitmap;
    }

    private static Bitmap drawHint() {
        Bitmap bitmap = Bitmap.createBitmap((int) (4 * density + 0.5f), (int) (36 * density + 0.5f), Bitmap.Config.ARGB_8888);
        // Half-opaque white across a bar 4 dp wide and 36 dp tall.
        bitmap.eraseColor(0x80FFFFFF);
        return bitmap;
    }
}
