/*
 * Gives FontHolder's header ids the names ItemListPanel uses, so lookups in the header
 * FontHolder.createHeader built find its views.
 */
package com.ixrerex.netswipe.sdk.ui;

/**
 * Ids of the header views FontHolder.createHeader builds, under the names ItemListPanel uses.
 */
public class UiResources {
    /**
     * This is the same id as ScanLayout.TOP_PANEL_ID, since both are FontHolder.ID_HEADER.
     */
    public static final int PANEL_LAYOUT_ID = FontHolder.ID_HEADER;
    public static final int PRIMARY_IMAGE_ID = FontHolder.ID_HEADER_BACK;
    public static final int TITLE_VIEW_ID = FontHolder.ID_HEADER_TITLE;
    public static final int COLLAPSED_FRAME_ID = FontHolder.ID_HEADER_MIDDLE;
    public static final int EXPANDED_FRAME_ID = FontHolder.ID_HEADER_RIGHT_CONTAINER;
    public static final int FIRST_ITEM_IMAGE_ID = FontHolder.ID_HEADER_ICON_A;
    public static final int PROGRESS_IMAGE_ID = FontHolder.ID_HEADER_ICON_B;
    public static final int SECOND_ITEM_IMAGE_ID = FontHolder.ID_HEADER_RIGHT_ICON;
    public static final int MORE_ITEMS_BUTTON_ID = FontHolder.ID_HEADER_MENU;
}
