/*
 * Receives a scale with its focus point, and a completion notice.
 */
package com.cyterix.gifting.ui.views.gestureimageview;

public interface ZoomAnimationListener {
    void onZoom(float scale, float focusX, float focusY);

    void onComplete();
}
