/*
 * A touch listener that shows the SDK and OCR versions in a long toast when a press is held for
 * more than five seconds before it is released.
 */
package com.ixrerex.netswipe.sdk.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.ixrerex.netswipe.sdk.ocr.BuildInfo;

class VersionToastListener implements View.OnTouchListener {
    final ItemListPanel host;

    final RelativeLayout   layout;
    private long           lastDownTime;

    VersionToastListener( ItemListPanel host, RelativeLayout layout ) {
        this.host = host;
        this.layout = layout;
        lastDownTime = 0;
    }

    @Override
    public boolean onTouch( View view, MotionEvent event ) {
        if ( event.getAction() == MotionEvent.ACTION_DOWN )
                lastDownTime = System.currentTimeMillis();
        else if ( event.getAction() == MotionEvent.ACTION_UP ) {
            // For example, a down at 1000 ms and an up at 6500 ms are 5500 ms apart, so the toast
            // is shown and the up event is consumed; shorter presses return false.
            if ( System.currentTimeMillis() - lastDownTime > 5000 ) {
                Toast.makeText( layout.getContext(), "SDK: " + BuildInfo.sdkVersion + ", OCR: " + BuildInfo.ocrVersion, Toast.LENGTH_LONG ).show();
                return true;
            }
        }
        return false;
    }

}
