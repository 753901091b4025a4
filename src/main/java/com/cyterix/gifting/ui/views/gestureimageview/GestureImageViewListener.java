package com.cyterix.gifting.ui.views.gestureimageview;

/**
 * Callbacks for touch, scale and position changes of the gesture image view.
 */
public interface GestureImageViewListener {
    /**
     * On touch event has occur
     *
     * @param x
     * @param y
     */
    void onTouch(float x, float y);

    /**
     * On scale event has occur
     *
     * @param scale
     */
    void onScale(float scale);

    /**
     * On position has change
     *
     * @param x
     * @param y
     */
    void onPosition(float x, float y);
}
