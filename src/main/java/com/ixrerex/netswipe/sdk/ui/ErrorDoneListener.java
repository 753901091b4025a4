/*
 * Click handler for the error view's done button: each click sends an intent with the
 * error-view-done action through LocalBroadcaster, so whatever registered for that action decides
 * what happens next.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import com.ixrerex.netswipe.sdk.support.LocalBroadcaster;

class ErrorDoneListener implements View.OnClickListener {
    final ErrorView errorView;
    final Context   context;

    ErrorDoneListener( ErrorView errorView, Context context ) {
        this.errorView = errorView;
        this.context = context;
    }

    @Override
    public void onClick( View view ) {
        LocalBroadcaster.getInstance( context ).sendBroadcast( new Intent( "com.ixrerex.sdk.ACTION_ERROR_VIEW_DONE" ) );
    }

}
