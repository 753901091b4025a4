/*
 * Contract for one animation step; FlingAnimation's update returns true while still moving.
 */
package com.cyterix.gifting.ui.views.gestureimageview;

public interface Animation {

    boolean update(GestureImageView view, long time);
}
