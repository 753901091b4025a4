/*
 * Builds, in one shared instance, the image list for an image slider from a ListProduct, along
 * with a status string naming which sources were used and a running count. setImagesToHelper takes
 * the product's own image if there is one, otherwise the list-product gallery, otherwise the
 * product gallery. clearImageSliderHelper must run before building for a new product, because
 * every other method only reads or adds to the shared state. getImagesSum turns the raw count into
 * the slide count for the current status.
 */
package com.cyterix.gifting.util;

import com.cyterix.gifting.network.items.ImageSliderHelperItem;
import com.cyterix.gifting.network.items.ListProduct;

public class ImageSliderHelper {
	
	private ImageSliderHelperItem _images;
	/**
	 * Starts as null, not "". clearImageSliderHelper must be called before the first
	 * setImagesToHelper or getImagesSum, since both call equals on this field.
	 */
	private String _imageSliderStatus;
	private int _imagesSum = 0;
	private boolean _listProductImagesExists = false;
	//The following fields will indicate if the user has images, product images (Galleries) and list product images (Galleries), for following needs
	public static final String LPI = "list_product_images", USER_IMAGE = "user_image", LPI_PI = "list_product_images_and_product_images",
							   PI_BLANK = "product_images_and_blank_image", PI_USER_IMAGE = "product_images_and_user_image";
	private static ImageSliderHelper _instance;
	
	private ImageSliderHelper() {
		_images = new ImageSliderHelperItem();
	}
	
	/**
	 * Lazily creates the single shared instance on the first call. Its state then persists across
	 * screens until clearImageSliderHelper runs.
	 */
	public static ImageSliderHelper getInstance() {
		
		if(_instance == null) {
			_instance = new ImageSliderHelper();
		}
		
		return _instance;
	}
	
	/*
	 * Clear the temporary data structure for the ImageSlider
	 */
	public void clearImageSliderHelper() {
		_imagesSum = 0;
		// The empty string is what the status transitions in setImagesToHelper treat as "nothing
		// added yet".
		_imageSliderStatus = "";
		_listProductImagesExists = false;
		_images = new ImageSliderHelperItem();
	}
	
	public void setImagesToHelper(final ListProduct listProduct, final String whichScreen) {
		
		//Build the ImageSlider data structure

			if(listProduct != null && listProduct.Products != null && listProduct.Products.image != null) {
				
				// When the product has its own image, only that image is taken and both gallery
				// branches below are skipped for this call.
				_imagesSum++;
				_images.setUserImage(listProduct.Products.image);
				_imageSliderStatus = USER_IMAGE;
				
			} else {
			
				if(listProduct != null && listProduct.ListProductImages != null && listProduct.ListProductImages.size()>0) {
					for(int i=0; i < listProduct.ListProductImages.size(); i++) {
						_imagesSum++;
						_images.getImageList().add(listProduct.ListProductImages.get(i));
						_listProductImagesExists = true;
						// The status moves from PI_BLANK to LPI_PI, or from "" to LPI. Any other
						// status, such as USER_IMAGE, is left unchanged.
						if(_imageSliderStatus.equals(PI_BLANK)) {
							_imageSliderStatus = LPI_PI;
						} else if(_imageSliderStatus.equals("")) {
							_imageSliderStatus = LPI;
						}
					}
				} else {
					// Product images are skipped when whichScreen ends with "EditScreen".
					// whichScreen must be non-null once this condition is reached.
					if(listProduct != null && listProduct.Products != null && listProduct.Products.ProductImages != null && !whichScreen.endsWith("EditScreen")) {
						for(int i=0;i<listProduct.Products.ProductImages.size();i++) {
							_imagesSum++;
							_images.getImageList().add(listProduct.Products.ProductImages.get(i));
							// One call never both sets USER_IMAGE and reaches this loop. The
							// change from USER_IMAGE to PI_USER_IMAGE therefore needs an earlier
							// call that was not followed by a clear.
							if(_imageSliderStatus.equals(USER_IMAGE)) {
								_imageSliderStatus = PI_USER_IMAGE;
							} else if(_imageSliderStatus.equals("")) {
								_imageSliderStatus = PI_BLANK;
							}
						}
					}
				}
			}
	}
	
	public boolean ifListProductImagesExists() {
		return _listProductImagesExists;
	}
	
	public String getImageSliderStatus() {
		return _imageSliderStatus;
	}

	/**
	 * Returns the slide count by status. PI_BLANK adds one extra slide, so 3 product images give
	 * 4. LPI and USER_IMAGE report 1 however many images were added. Every other status returns
	 * the raw count.
	 */
	public int getImagesSum() {
		if(_imageSliderStatus.equals(PI_BLANK)) {
			return _imagesSum + 1;
		} else if(_imageSliderStatus.equals(LPI)) {
			return 1;
		} else if(_imageSliderStatus.equals(PI_USER_IMAGE)) {
			return _imagesSum;
		} else if(_imageSliderStatus.equals(USER_IMAGE)) {
			return 1;
		} else if(_imageSliderStatus.equals(LPI_PI)) {
			return _imagesSum;
		} 
			return _imagesSum;
	}
	
	public ImageSliderHelperItem getImages() {
		return _images;
	}
	
}
