/*
 * Receives each fling step's displacement, then completion when motion stops.
 */
package com.cyterix.gifting.ui.views.gestureimageview;

public interface FlingAnimationListener {
    void onMove(float ddx, float ddy);

    void onComplete();
}
