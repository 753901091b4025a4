package com.ixrerex.netswipe.sdk.ui;

import android.graphics.Bitmap;
import android.view.View;

/**
 * An action bar item of ItemListPanel: its view id, icon and click listener, whether it shows,
 * and whether its icon may glow (the glow helper is set when the panel draws the item).
 */
public class PanelItem {
    private final int viewId;
    private final Bitmap icon;
    private final View.OnClickListener clickListener;
    /**
     * Only visibility can change after construction; the glow helper is attached later.
     */
    private boolean visible;
    private final boolean glow;
    private GlowImageHelper glowHelper;

    public PanelItem(int viewId, Bitmap icon, View.OnClickListener clickListener, boolean visible, boolean glow) {
        this.viewId = viewId;
        this.icon = icon;
        this.clickListener = clickListener;
        this.visible = visible;
        this.glow = glow;
    }

    public int getViewId() {
        return viewId;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean hasGlow() {
        return glow;
    }

    public void setGlowHelper(GlowImageHelper glowHelper) {
        this.glowHelper = glowHelper;
    }

    /**
     * Null until setGlowHelper is called, also for items that glow.
     */
    public GlowImageHelper getGlow() {
        return glowHelper;
    }
}
