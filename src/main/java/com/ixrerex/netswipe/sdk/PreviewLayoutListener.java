/*
 * Sizes bitmapView to the camera preview's aspect ratio, then centres a scan frame inside it,
 * working from bitmapView's pre-draw pass. Each pass either resizes bitmapView and cancels that
 * draw, so the check repeats after relayout, or, once the size matches, removes itself. In that
 * case it computes the frame from the settled size, applies it to scanOverlay, and posts a
 * PreviewUpdateRunnable to anchor frameOverlay.
 */
package com.ixrerex.netswipe.sdk;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.ixrerex.netswipe.sdk.support.DensityUtil;
import com.ixrerex.netswipe.sdk.util.log.Logger;

class PreviewLayoutListener implements ViewTreeObserver.OnPreDrawListener {

    final ScanCardActivity activity;

    PreviewLayoutListener(ScanCardActivity scanCardActivity) {
        activity = scanCardActivity;
    }

    @Override
    public boolean onPreDraw() {
        boolean result;
        int frameWidth;
        int frameHeight;
        // Without a preview size no ratio can be computed. Returning true lets the draw go ahead
        // and keeps the listener for a later pass.
        if (activity.previewSize == null) {
            result = true;
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) activity.bitmapView.getLayoutParams();
            // The container is not measured yet, so this likewise waits for a later pass.
            if ((activity.previewContainer.getWidth() <= 0) || (activity.previewContainer.getHeight() <= 0)) {
                result = true;
            } else {
                if (activity.mRotationManager.isPortrait()) {
                    // Portrait: height is container width times preview width over preview height.
                    // For example, a 1080 wide container with a 1280x720 preview gives 1920. Once
                    // that value is applied, this check fails and the frame is computed.
                    if (layoutParams.height != (int) ((float) activity.previewContainer.getWidth() * activity.previewSize.width / activity.previewSize.height)) {
                        layoutParams.height = (int) ((float) activity.previewContainer.getWidth() * activity.previewSize.width / activity.previewSize.height);
                        layoutParams.width = activity.previewContainer.getWidth();
                        // When the height overflows the container, half the difference, which is
                        // negative, goes through dipToPixels as equal top and bottom margins. For
                        // example, a container height of 1500 gives (1500-1920)/2 = -210.
                        if (layoutParams.height > activity.previewContainer.getHeight()) {
                            int margin = (int) DensityUtil.dipToPixels(activity, (activity.previewContainer.getHeight() - layoutParams.height) / 2);
                            layoutParams.setMargins(0, margin, 0, margin);
                        }
                        activity.bitmapView.setLayoutParams(layoutParams);
                        Logger.log("ScanCardActivity", "new layoutParams width=" + layoutParams.width + " height="
                                + layoutParams.height);
                        // Returning false cancels this frame's drawing; the listener stays
                        // registered, so the next pass re-checks against the new params.
                        return false;
                    }
                    // The size has settled, so the listener is removed and the frame is computed
                    // once.
                    activity.bitmapView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // For example, a width of 1000 gives a side inset of 67 and a frame width of
                    // 866; 1000*0.75 = 750 gives a vertical inset of 103 and a frame height of
                    // 544.
                    frameWidth = (int) (0.0675D * activity.bitmapView.getWidth());
                    frameHeight = (int) (activity.bitmapView.getWidth() * 0.75F * 0.138D);
                    frameWidth = activity.bitmapView.getWidth() - frameWidth * 2;
                    frameHeight = (int) (activity.bitmapView.getWidth() * 0.75F - frameHeight * 2);
                } else if (activity.mRotationManager.allowsPortrait()) {
                    // Landscape with portrait allowed: height is container width times preview
                    // height over preview width. For example, 1080*720/1280 gives 607.
                    if (layoutParams.height != (int) ((float) activity.previewContainer.getWidth() * activity.previewSize.height / activity.previewSize.width)) {
                        layoutParams.height = (int) ((float) activity.previewContainer.getWidth() * activity.previewSize.height / activity.previewSize.width);
                        layoutParams.width = activity.previewContainer.getWidth();
                        activity.bitmapView.setLayoutParams(layoutParams);
                        Logger.log("ScanCardActivity", "new layoutParams width=" + layoutParams.width + " height="
                                + layoutParams.height);
                        return false;
                    }
                    activity.bitmapView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // For example, a height of 480 gives 480/0.75 = 640 and a side inset of 43, so
                    // the frame width is 554; the vertical inset is 66, so the frame height is
                    // 348.
                    frameWidth = (int) (activity.bitmapView.getHeight() / 0.75F * 0.0675D);
                    frameHeight = (int) (activity.bitmapView.getHeight() * 0.138D);
                    frameHeight = activity.bitmapView.getHeight() - frameHeight * 2;
                    frameWidth = (int) (activity.bitmapView.getHeight() / 0.75F - frameWidth * 2);
                } else {
                    // Fixed landscape: width comes from the container height instead. For example,
                    // a 1080 high container with a 1280x720 preview gives 1920.
                    if (layoutParams.width != (int) ((float) activity.previewContainer.getHeight() * activity.previewSize.width / activity.previewSize.height)) {
                        layoutParams.width = (int) ((float) activity.previewContainer.getHeight() * activity.previewSize.width / activity.previewSize.height);
                        layoutParams.height = activity.previewContainer.getHeight();
                        activity.bitmapView.setLayoutParams(layoutParams);
                        Logger.log("ScanCardActivity", "new layoutParams width=" + layoutParams.width + " height="
                                + layoutParams.height);
                        return false;
                    }
                    activity.bitmapView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The frame uses the same formulas as the previous branch, so a height of 480
                    // again gives a 554x348 frame.
                    frameWidth = (int) (activity.bitmapView.getHeight() / 0.75F * 0.0675D);
                    int verticalMargin = (int) (activity.bitmapView.getHeight() * 0.138D);
                    frameHeight = activity.bitmapView.getHeight() - verticalMargin * 2;
                    frameWidth = (int) (activity.bitmapView.getHeight() / 0.75F - frameWidth * 2);
                }
                // The computed frame is centred in scanOverlay's parent.
                RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(frameWidth, frameHeight);
                frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                activity.scanOverlay.setLayoutParams(frameParams);
                // Anchoring is deferred to a later message-loop turn, after scanOverlay has its
                // new params.
                activity.handler.post(new PreviewUpdateRunnable(this));
                result = true;
            }
        }
        return result;
    }
}
