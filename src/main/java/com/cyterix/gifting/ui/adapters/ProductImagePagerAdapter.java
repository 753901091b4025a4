/*
 * Supplies one or two image pages for a product view, either from a list of image URLs or from a
 * single user bitmap. In the URL case each page is fetched through the shared Universal Image
 * Loader, and the last page may show a given drawable resource instead. Each bitmap is resized to
 * a width taken from the layout width set by setLayoutParams, so that call should come before
 * pages are drawn. Original sizes are recorded per position for the size getters, and the latest
 * resized and original bitmaps are kept for getImage and getLastImage.
 */
package com.cyterix.gifting.ui.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyterix.R;
import com.cyterix.gifting.network.items.ImageSliderHelperItem;
import com.cyterix.gifting.network.items.Size;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.util.BitmapUtil;
import com.cyterix.gifting.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ProductImagePagerAdapter extends BaseAdapter {
    private CyterixMainActivity _activity;
    private List<String> _images;
    private Bitmap _userImage;
    /**
     * Both size arrays have two slots, matching the largest page count, and are indexed by page
     * position.
     */
    private Size[] _listProductImagesSizes;
    private Size[] _userImagesSizes;
    private ArrayList<Size> _ProductImagesSizes;
    /**
     * Zero means no drawable; any other value is a resource id decoded for the last page.
     */
    private int _drawableImageTakeImage;
    private int _layoutHeight;
    private int _layoutWidth;
    private ImageLoader _imageLoader;
    private Bitmap pImage;
    private Bitmap lImage;
    private boolean _ifListProductImagesExists;

    public ProductImagePagerAdapter(CyterixMainActivity activity, ImageSliderHelperItem images, int drawableImageTakeImage, boolean ifListProductImagesExists) {
        super();
        _images = images.getImageList();
        _userImage = images.getUserImage();
        _activity = activity;
        _drawableImageTakeImage = drawableImageTakeImage;
        _ifListProductImagesExists = ifListProductImagesExists;
        _listProductImagesSizes = new Size[2];
        _userImagesSizes = new Size[2];
        _imageLoader = ImageLoader.getInstance();
        if (!_imageLoader.isInited()) {
            _imageLoader.init(ImageLoaderConfiguration.createDefault(_activity));
            _imageLoader.handleSlowNetwork(true);
        }
    }

    public void setLayoutParams(int layoutHeight, int layoutWidth) {
        _layoutHeight = layoutHeight;
        _layoutWidth = layoutWidth;

    }

    /**
     * Fresh arrays make both size getters return null until pages load again.
     */
    public void clearLargeSize() {
        _listProductImagesSizes = new Size[2];
        _userImagesSizes = new Size[2];
    }

    /**
     * Returns null until the image at that position has finished loading; any position above 1
     * throws ArrayIndexOutOfBoundsException.
     */
    public Size getSizesOfItem(int position) {
        return _listProductImagesSizes[position];
    }

    public Size getSizesOfUserItem(int position) {
        return _userImagesSizes[position];
    }

    public class ProductDetaisView {
        private ImageView image;
        private ImageView imageProgressBar;
        private AnimationDrawable productAnimation;
    }

    /**
     * Three or more URLs still give two pages, since only positions 0 and 1 are ever shown.
     */
    @Override
    public int getCount() {
        // A user image or a single list image shows one page, otherwise two
        if ((_userImage != null) || (_images.size() == 1)){
            return 1;
        }else {
            return 2;
        }
    }

    @Override
    public String getItem(int position) {
        return _images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the resized bitmap of whichever load finished most recently, not of a chosen position.
     */
    public Bitmap getImage() {
        return pImage;
    }

    /**
     * Holds the unresized bitmap of the last page in the URL case, or the user image.
     */
    public  Bitmap getLastImage(){
        return lImage;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductDetaisView holder;
        if (convertView == null) {
            holder = new ProductDetaisView();
            convertView = LayoutInflater.from(_activity).inflate(R.layout.product_image_item, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.imageProgressBar = (ImageView) convertView.findViewById(R.id.image_progressBar);
            // The progress view's background must be an AnimationDrawable, or this cast throws
            // when the row is inflated.
            holder.productAnimation = (AnimationDrawable) holder.imageProgressBar.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (ProductDetaisView) convertView.getTag();
        }

        // if _userImage is null then it's a list product image case
        if (_userImage == null) {
            // Pages before the last always load their URL. With one URL the count is 1, so
            // position 0 is already the last page and shows the drawable when one is set.
            if (position != this.getCount() - 1) {
                final ProductDetaisView view = holder;
                _imageLoader.loadImage(getItem(position), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        // Only an out-of-memory failure clears the disc and memory caches and asks
                        // for garbage collection; other failures leave the page as it is.
                        if (arg2.getType().name().equals("OUT_OF_MEMORY")) {
                            _imageLoader.clearDiscCache();
                            _imageLoader.clearMemoryCache();
                            System.gc();
                        }
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        try {

                            // The original size is recorded before resizing, so the size getters
                            // report the downloaded dimensions.
                            _listProductImagesSizes[position] = new Size(arg2.getWidth(), arg2.getHeight());
                            pImage = BitmapUtil.getResizedBitmap(arg2, _layoutWidth - Utils.convertDpToPixel(21, _activity));
                            view.image.setImageBitmap(pImage);
                        } catch (Exception e) {
                            Log.d("image", e.getMessage());
                        } catch (OutOfMemoryError ex) {
                            _imageLoader.clearDiscCache();
                            _imageLoader.clearMemoryCache();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {

                    }
                });
            } else {
                // The outer try catches an OutOfMemoryError from decoding the resource on the
                // spot; the inner one swallows any other exception and leaves the page blank.
                try {
                    try {
                        if (_drawableImageTakeImage != 0) {
                            // Decoding happens on the calling thread, and the progress view is
                            // hidden at once because nothing is loading.
                            Bitmap image = BitmapFactory.decodeResource(_activity.getResources(), _drawableImageTakeImage);
                            pImage = BitmapUtil.getResizedBitmap(image, _layoutWidth - Utils.convertDpToPixel(21, _activity));
                            holder.image.setImageBitmap(pImage);
                            holder.imageProgressBar.setVisibility(View.GONE);
                        } else {
                            final ProductDetaisView view = holder;
                            _imageLoader.loadImage(getItem(position), new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String arg0, View arg1) {
                                }

                                @Override
                                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                                    if (arg2.getType().name().equals("OUT_OF_MEMORY")) {
                                        _imageLoader.clearDiscCache();
                                        _imageLoader.clearMemoryCache();
                                        System.gc();
                                    }
                                }

                                @Override
                                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                    try {
                                        _listProductImagesSizes[position] = new Size(arg2.getWidth(), arg2.getHeight());
                                        pImage = BitmapUtil.getResizedBitmap(arg2, _layoutWidth - Utils.convertDpToPixel(21, _activity));
                                        // Only the last page stores its unresized bitmap, which
                                        // getLastImage then returns.
                                        lImage = arg2;
                                        view.image.setImageBitmap(pImage);
                                    } catch (Exception e) {
                                        Log.d("image", e.getMessage());
                                    } catch (java.lang.OutOfMemoryError ex) {
                                        _imageLoader.clearDiscCache();
                                        _imageLoader.clearMemoryCache();
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String arg0, View arg1) {

                                }
                            });

                        }
                    } catch (Exception e) {
                    }
                } catch (java.lang.OutOfMemoryError ex) {
                    _imageLoader.clearDiscCache();
                    _imageLoader.clearMemoryCache();
                }
            }

        } else {
            // With a user image the count is always 1, so position is 0 and the first slot of the
            // user size array gets the bitmap's size.
            _userImagesSizes[position] = new Size(_userImage.getWidth(), _userImage.getHeight());
            Bitmap rs = _userImage;
            if (position == 0) {
                BitmapUtil.resizeImage(_userImage, 0, 0, _layoutHeight - Utils.convertDpToPixel(10, _activity), _layoutWidth);
            }
            // The user image is shown without a loader, so the progress view is hidden right after
            // the resized bitmap is set.
            lImage = _userImage;
            Bitmap image = BitmapUtil.getResizedBitmap(_userImage, _layoutWidth - Utils.convertDpToPixel(21, _activity));
            holder.image.setImageBitmap(image);
            holder.imageProgressBar.setVisibility(View.GONE);
        }

        return convertView;
    }
}
