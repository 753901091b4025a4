/*
 * Click listener with an empty handler; attaching it makes a view clickable while a click does
 * nothing.
 */
package com.ixrerex.netswipe.sdk;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final ScanCardActivity activity;

    NoOpClickListener(ScanCardActivity scanCardActivity) {
        activity = scanCardActivity;
    }

    public void onClick(View view) { }
}
