package com.cyterix.gifting.ui.views.gestureimageview;

/**
 * Receives per-step offsets while a move animation runs.
 */
public interface MoveAnimationListener {
    /*
     * OnMove
     *
     * @param dx - float
     * @param dy - float
     */
    void onMove(float dx, float dy);
}
