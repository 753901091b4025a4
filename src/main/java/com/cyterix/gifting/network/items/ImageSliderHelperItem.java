/*
 * Holds a user bitmap and a list of image strings. The constructor starts with an empty ArrayList
 * and a null bitmap, so getImageList returns a list until setImageList is given null; both setters
 * store the reference passed in.
 */
package com.cyterix.gifting.network.items;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ImageSliderHelperItem {

    /**
     * holds the user image
     */
    private Bitmap _userImage;

    /**
     * holds the image list
     */
    private java.util.List<String> _imageList;

    /**
     * Instantiates a new image slider helper item.
     */
    public ImageSliderHelperItem() {
        this.setImageList(new ArrayList<String>());
        this.setUserImage(null);
    }

    public Bitmap getUserImage() {
        return _userImage;
    }

    public void setUserImage(Bitmap userImage) {
        this._userImage = userImage;
    }

    public java.util.List<String> getImageList() {
        return _imageList;
    }

    public void setImageList(java.util.List<String> _imageList) {
        this._imageList = _imageList;
    }

}
