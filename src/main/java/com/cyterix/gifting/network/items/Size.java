package com.cyterix.gifting.network.items;

/**
 * Width and height of an image, in pixels.
 */
public class Size {

    public int width;
    public int height;

    /**
     * Nothing is checked; zero or negative sizes are kept as given.
     */
    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
