package com.ixrerex.netswipe.sdk.ui;

import android.view.View;

/**
 * The "more" button opens or closes the list of the items beyond the first.
 */
class MoreItemsClickListener implements View.OnClickListener {
    final ItemListPanel panel;

    MoreItemsClickListener(ItemListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        panel.toggleOverflow();
    }
}
