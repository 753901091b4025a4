/*
 * Drives a header panel found in an existing layout: a primary image, a title, two item slots and
 * a bordered gradient background, plus an overflow list that it creates and adds to the parent
 * below the panel. Callers register PanelItems with addItem and then call refresh, which spreads
 * the visible items over the two slots and the list. The item count, hidden items included, and
 * the expanded flag decide whether the overflow container may be shown. Colour settings are kept
 * in fields and recombined by updateBackground on each change.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrerex.netswipe.sdk.support.DensityUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

public class ItemListPanel {
	private int textColor;
	private boolean useImageItems = false;
	private int listBackgroundColor;
	/**
	 * Keyed by description in insertion order; re-adding a description replaces its item but keeps
	 * its first position, and the key doubles as the label of text entries in the list.
	 */
	private LinkedHashMap items;
	private boolean panelVisible = true;
	private ImageView primaryImage;
	private TextView titleView;
	private RelativeLayout collapsedFrame;
	private RelativeLayout expandedFrame;
	private ImageView firstItemImage;
	private ImageView secondItemImage;
	private int borderColor;

	private int[] gradientColors;
	private Orientation gradientOrientation;
	private RelativeLayout panelLayout;
	RelativeLayout itemsContainer;
	private RotatableLinearLayout itemsList;
	private Bitmap placeholderBitmap;
	private float scale;
	private int glowColor;

	/**
	 * The parent must already hold the panel layout and its child views under the UiResources ids,
	 * because every lookup below is cast and used directly.
	 */
	public ItemListPanel(RelativeLayout parent, float scale) {
		this.scale = scale;
		
		panelLayout = (RelativeLayout) parent.findViewById(UiResources.PANEL_LAYOUT_ID);

		items = new LinkedHashMap();
		primaryImage = (android.widget.ImageView) panelLayout.findViewById(UiResources.PRIMARY_IMAGE_ID);
		primaryImage.setLongClickable(true);
		primaryImage.setOnTouchListener(new VersionToastListener(this, parent));
		
		titleView = (TextView) panelLayout.findViewById(UiResources.TITLE_VIEW_ID);

		collapsedFrame = (RelativeLayout) panelLayout.findViewById(UiResources.COLLAPSED_FRAME_ID);
		expandedFrame = (RelativeLayout) panelLayout.findViewById(UiResources.EXPANDED_FRAME_ID);

		firstItemImage = (ImageView) panelLayout.findViewById(UiResources.FIRST_ITEM_IMAGE_ID);
		secondItemImage = (ImageView) panelLayout.findViewById(UiResources.SECOND_ITEM_IMAGE_ID);
		progressImage = (RotatableImageView) panelLayout.findViewById(UiResources.PROGRESS_IMAGE_ID);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Stretched across the parent's width from just under the panel down to the bottom, so the
		// transparent container covers the rest of the area and receives clicks there while
		// visible.
		params.addRule(RelativeLayout.BELOW, UiResources.PANEL_LAYOUT_ID);

		itemsContainer = new RelativeLayout(parent.getContext());
		itemsContainer.setLayoutParams(params);
		// Starts hidden; only toggleOverflow and setOverflowVisible show it, and both require
		// more than two items.
		itemsContainer.setVisibility(View.INVISIBLE);
		itemsContainer.setBackgroundColor(Color.TRANSPARENT);
		itemsContainer.setOnClickListener(new ItemsContainerClickListener(this));

		RelativeLayout.LayoutParams itemsLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		itemsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		itemsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		itemsList = new RotatableLinearLayout(parent.getContext());
		itemsList.setLayoutParams(itemsLayoutParams);
		itemsList.setOrientation(LinearLayout.VERTICAL);
		// The list takes the panel's background drawable as it is now; a later setGradient or
		// setBorderColor gives the panel a new drawable but leaves the list on the old one.
		itemsList.setBackgroundDrawable(panelLayout.getBackground());
		
		itemsContainer.addView(itemsList);
		
		parent.addView(itemsContainer);
	}

	private void updateBackground() {
		Drawable layers[] = new Drawable[2];
		// A missing or empty colour array leaves the current background unchanged, so a border
		// colour set before any gradient waits for setGradient.
		if (gradientColors == null || gradientColors.length == 0) {
			return;
		} else if (gradientColors.length == 1) {
			ShapeDrawable fill = new ShapeDrawable(new RectShape());
			fill.getPaint().setColor(gradientColors[0]);
			layers[1] = fill;
		} else {
			layers[1] = new GradientDrawable(gradientOrientation, gradientColors);
		}
		// Layer 0 paints the border colour over the whole area, and the fill above it is inset 2
		// px at the bottom only, so the border shows as a 2-pixel strip along the bottom edge.
		ShapeDrawable border = new ShapeDrawable(new RectShape());
		border.getPaint().setColor(borderColor);
		layers[0] = border;
		LayerDrawable layerDrawable = new LayerDrawable(layers);
		layerDrawable.setLayerInset(1, 0, 0, 0, 2);
		panelLayout.setBackgroundDrawable(layerDrawable);
	}

	/**
	 * Only stores the item and returns it; nothing appears until refresh runs.
	 */
	public PanelItem addItem(String description, PanelItem item) {
		items.put(description, item);
		return item;
	}

	public void toggleOverflow() {
		// The count includes hidden items, so three items with one hidden still let the list open;
		// while the panel is collapsed the list is always hidden.
		if (items.size() <= 2 || !panelVisible) {
			itemsContainer.setVisibility(View.INVISIBLE);
		} else {
			itemsContainer.setVisibility(itemsContainer.getVisibility() != View.VISIBLE ? View.VISIBLE
					: View.INVISIBLE);
		}
	}

	public void setBorderColor(int color) {
		borderColor = color;
		updateBackground();
	}

	public void setPrimaryImage(Bitmap bm) {
		primaryImage.setImageBitmap(bm);
	}

	public void setTitle(String text) {
		setTitle(text, 18);
	}

	public void setTitle(String text, int size) {
		titleView.setText(text);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		if (FontHolder.typeface != null) {
			titleView.setTypeface(FontHolder.typeface);
		}
	}

	public void setOverflowVisible(boolean visible) {
		// With fewer than three items the call is ignored and the current visibility stays.
		if (items.size() > 2) {
			itemsContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setGradient(int[] colors, Orientation orientation) {
		this.gradientColors = colors;
		this.gradientOrientation = orientation;
		updateBackground();
	}

	public void refresh() {
		// The first pass counts hidden items so the second loop runs once per visible item.
		Iterator it = items.entrySet().iterator();
		
		itemsList.removeAllViews();
		// 12 dp in pixels, e.g. 24 px at density 2, used as padding on every side of each list
		// entry.
		int p = (int) DensityUtil.dipToPixels(itemsList.getContext(), 12);
		
		int size = items.size();
		int hiddenItems = 0;
		for (int i = 0; i < size; i++) {
			Entry pairs = (Entry) it.next();
			if (!((PanelItem) pairs.getValue()).isVisible()) hiddenItems++;
		}
		
		// Both slots are cleared first so an item removed or hidden since the last refresh leaves
		// no stale icon or listener.
		firstItemImage.setImageBitmap(null);
		secondItemImage.setImageBitmap(null);
		firstItemImage.setOnClickListener(null);
		secondItemImage.setOnClickListener(null);
		
		View itemView;
		it = items.entrySet().iterator();
		for (int i = 0; i < size - hiddenItems; i++) {
			Entry pairs = (Entry) it.next();
			if (!((PanelItem) pairs.getValue()).isVisible()) {
				// A hidden item is skipped by stepping i back, so i counts visible items only;
				// with four items of which the second is hidden, i is 0, 1 and 2 on the first,
				// third and fourth.
				i--;
			} else if (i == 0 && size - hiddenItems != 1) {
				firstItemImage.setImageBitmap(((PanelItem) pairs.getValue()).getIcon());
				firstItemImage.setOnClickListener(((PanelItem) pairs.getValue()).getClickListener());
				if (((PanelItem) pairs.getValue()).hasGlow()) {

					// The glow uses the colour held at refresh time, so setGlowColor must come
					// first; the helper also gets the progress image and is stored on the item.
					GlowImageHelper glh = new GlowImageHelper(((PanelItem) pairs.getValue()).getIcon(), firstItemImage, progressImage, scale);
					glh.setColor(glowColor);
					((PanelItem) pairs.getValue()).setGlowHelper(glh);
				}
				
				firstItemImage.setTag(((PanelItem) pairs.getValue()).getViewId());
				
			} else {
				// With one or two visible items the second slot shows the item itself and nothing
				// enters the list; with three or more it shows the placeholder, which must be set
				// before refresh, and opens the list.
				if (i == 1 || size - hiddenItems == 1) {
					if (size - hiddenItems <= 2) {
						secondItemImage.setImageBitmap(((PanelItem) pairs.getValue()).getIcon());
						secondItemImage.setOnClickListener(((PanelItem) pairs.getValue()).getClickListener());
						secondItemImage.setId(((PanelItem) pairs.getValue()).getViewId());
						continue;
					}
					// For example, three visible items put the first in slot one, the placeholder
					// in slot two, and the second and third as list entries.
					secondItemImage.setImageBitmap(placeholderBitmap);
					secondItemImage.setOnClickListener(new MoreItemsClickListener(this));
					
					secondItemImage.setId(UiResources.MORE_ITEMS_BUTTON_ID);
				}

				// with more than two items the second slot opens the list, which then holds this item too
				if (useImageItems) {
					itemView = new RotatableImageView(itemsList.getContext());
					((RotatableImageView)itemView).setImageBitmap(((PanelItem) pairs.getValue()).getIcon());
				} else {
					itemView = new RotatableTextView(itemsList.getContext());
					((RotatableTextView)itemView).setText((String) pairs.getKey());
					((RotatableTextView)itemView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					((RotatableTextView)itemView).setTextColor(textColor);
					if (FontHolder.typeface != null) {
						((RotatableTextView)itemView).setTypeface(FontHolder.typeface);
					}
				}
				
				itemView.setId(((PanelItem) pairs.getValue()).getViewId());
				itemView.setPadding(p, p, p, p);
				itemView.setOnClickListener(((PanelItem) pairs.getValue()).getClickListener());
				
				itemsList.addView(itemView);
			}

		}
	}

	public void setListBackgroundColor(int color) {
		listBackgroundColor = color;
		itemsList.setBackgroundColor(listBackgroundColor);
	}

	public void setPlaceholderBitmap(Bitmap bitmap) {
		placeholderBitmap = bitmap;
	}

	public void setExpanded(boolean expanded) {
		// Both frames follow one flag, and the same flag gates toggleOverflow.
		panelVisible = expanded;
		collapsedFrame.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
		expandedFrame.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
	}

	public ImageView getIconView() {
		return primaryImage;
	}

	public void setTextColor(int color) {
		textColor = color;
		titleView.setTextColor(textColor);
	}

	public RelativeLayout getPrimaryLayout() {
		return collapsedFrame;
	}

	public void setGlowColor(int glowColor) {
		this.glowColor = glowColor;
	}

	public RelativeLayout getSecondaryLayout() {
		return expandedFrame;
	}

	public RotatableLinearLayout getItemBar() {
		return itemsList;
	}
	
	private RotatableImageView progressImage;
}
