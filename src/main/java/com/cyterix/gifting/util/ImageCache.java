package com.cyterix.gifting.util;

import android.graphics.Bitmap;

import java.util.HashMap;

/*
 * This Singleton class hold the key and value of a URL as a key and a Bitmap as value.
 * This is important, because we can save time and same exact bitmap object, instead of doing a new image call.
 * 
 * Defines number of images can be cached, by default is defined as 120
 * In addition, there is a method call that can be set from all level of the code to clear the HashMap object.
 * 
 */
public class ImageCache {
	
	/**
	 * Lazily created with no synchronization, so getInstance() is intended for one thread, the UI
	 * thread.
	 */
	private static ImageCache _instance;
	private int MAX_IMAGES_TO_SAVE = 120;
	HashMap<String,Bitmap> _images;

	private ImageCache() {
		
		_images = new HashMap<String,Bitmap>();
		
	}
	
	public static ImageCache getInstance() {
		
		if (_instance == null) {
			_instance = new ImageCache();
		}
		
		return _instance;
		
	}
	
	/*
	 * Save the URL-String as a key and Bitmap as a value into the the HashMap object 
	 */
	public void addImageToCache(final String imageUrl, final Bitmap image) {
		
		// Existing keys are never overwritten, so a changed image for the same URL needs
		// clearImageFromCache first. Because of the <= check, up to 121 entries can be stored;
		// once full, new images are dropped rather than evicting old ones.
		if (!_images.containsKey(imageUrl) && (_images.size() <= MAX_IMAGES_TO_SAVE)) {
			_images.put(imageUrl, image);
		}
		
	}
	
	/*
	 * Get Bitmap from the HashMap by giving the URL in it's String type, if it doesn't exist then NULL will be returned.
	 */
	public Bitmap getBitmapFromURL(final String imageURL) {
		return _images.get(imageURL);		
	}
	
	/*
	 * A method the clear all the data in the HashMap (also the Bitmaps).
	 */
	public void clearImagesCache() {
		_images.clear();
	}
	
	/**
	 * Removing a key that is not present does nothing.
	 */
	public void clearImageFromCache(final String imageURL) {
		_images.remove(imageURL);
	}

}
