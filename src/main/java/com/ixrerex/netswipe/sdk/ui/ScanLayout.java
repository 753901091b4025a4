/*
 * createLayout builds the screen once through FontHolder and copies FontHolder's width limit and
 * density into static fields. Until then, MAX_WIDTH_PX is 0 and density is -1.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * The scan screen's layout as ScanCardActivity uses it: FontHolder's scanner layout, the ids of
 * its views and of the action bar items, and the measures taken when it was built.
 */
public class ScanLayout {
    /**
     * Each id is FontHolder's, so findViewById with it finds the view FontHolder built; several
     * names differ from FontHolder's, for example RIGHT_BAR_ID is ID_LOGO.
     */
    public static final int ROOT_LAYOUT_ID = FontHolder.ID_ROOT;
    public static final int PREVIEW_VIEW_ID = FontHolder.ID_PREVIEW;
    public static final int FRAME_OVERLAY_ID = FontHolder.ID_OVERLAY;
    public static final int SCAN_OVERLAY_ID = FontHolder.ID_FRAME_CONTAINER;
    public static final int GUIDE_IMAGE_ID = FontHolder.ID_TOP_IMAGE;
    public static final int LEFT_BAR_ID = FontHolder.ID_LABEL_PANEL;
    public static final int RIGHT_BAR_ID = FontHolder.ID_LOGO;
    public static final int BOTTOM_BAR_ID = FontHolder.ID_ALIGN_TEXT;
    public static final int TOP_PANEL_ID = FontHolder.ID_HEADER;
    public static final int BOTTOM_PANEL_ID = FontHolder.ID_BOTTOM_BAR;
    public static final int ERROR_VIEW_ID = FontHolder.ID_FOOTER;
    public static final int VISA_ICON_ID = FontHolder.ID_VISA_ICON;
    public static final int MASTER_CARD_ICON_ID = FontHolder.ID_MASTERCARD_ICON;
    public static final int AMERICAN_EXPRESS_ICON_ID = FontHolder.ID_AMEX_ICON;
    public static final int DINERS_CLUB_ICON_ID = FontHolder.ID_DINERS_ICON;
    public static final int DISCOVER_ICON_ID = FontHolder.ID_DISCOVER_ICON;
    public static final int FLASH_ON_ITEM_ID = FontHolder.ID_SPARE_K;
    public static final int FLASH_OFF_ITEM_ID = FontHolder.ID_SPARE_ICON;
    public static final int KEY_IN_ITEM_ID = FontHolder.ID_RIGHT_ICON;
    public static final int CAMERA_ITEM_ID = FontHolder.ID_SPARE_M;

    /**
     * Both fields keep their values from the latest createLayout; -1 for density means no layout
     * has been built yet.
     */
    public static int MAX_WIDTH_PX = 0;
    public static float density = -1;

    public static RelativeLayout createLayout(Activity activity, ArrayList cardTypes, boolean withInput) {
        RelativeLayout layout = FontHolder.createScannerLayout(activity, cardTypes, withInput);
        // Copied right after the build so the fields describe the layout just returned.
        MAX_WIDTH_PX = FontHolder.MAX_WIDTH_PX;
        density = FontHolder.density;
        return layout;
    }

    public static RelativeLayout constrainSize(RelativeLayout layout, int width, int height) {
        // Hands off to FontHolder.wrapCentered and returns what it returns.
        return FontHolder.wrapCentered(layout, width, height);
    }
}
