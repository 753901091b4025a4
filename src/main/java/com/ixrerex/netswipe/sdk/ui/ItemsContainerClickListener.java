package com.ixrerex.netswipe.sdk.ui;

import android.view.View;

/**
 * A tap beside the open item list closes it.
 */
class ItemsContainerClickListener implements View.OnClickListener {
    final ItemListPanel panel;

    ItemsContainerClickListener(ItemListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // Only closes; a tap here never opens the list.
        panel.setOverflowVisible(false);
    }
}
