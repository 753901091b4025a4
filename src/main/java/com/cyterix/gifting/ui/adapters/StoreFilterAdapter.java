/*
 * Binds a list of StoreItem objects to filter rows that each show a store name and logo. A row
 * whose item is marked clicked gets the white logo variant, a purple background and white text;
 * other rows get the normal logo, a white background and grey text. The constructor builds display
 * options and initializes the shared ImageLoader singleton if nothing has done so yet. getView
 * reuses row views through a holder kept in the view tag, takes logos from the loader's memory
 * cache when it can, and otherwise loads them asynchronously, applying a result only if the row
 * still expects that URI.
 */
package com.cyterix.gifting.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterix.R;
import com.cyterix.gifting.network.items.StoreItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* @class:         StoreFilterAdapter
* @description:   designed for the filters list of stores
*
 */

public class StoreFilterAdapter extends BaseAdapter{

	private ArrayList<StoreItem> storeItems;
	private LayoutInflater inflater; 
	private Context context;
	private ImageLoader imageLoader; 
	/**
	 * Options keep loaded logos in the memory cache, scale them exactly to the target size and
	 * decode them as RGB_565, which uses two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options;

	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the list asks for no views.
		return storeItems == null ? 0 : storeItems.size();
	}

	@Override
	public Object getItem(int position) {
		return storeItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public StoreFilterAdapter(ArrayList<StoreItem> storeItems, Context context)
	{
		this.storeItems = storeItems;
		this.context = context;
		this.options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		this.imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton that is initialized only once, so whichever
		// adapter is built first decides the configuration and later adapters reuse it.
		if(!imageLoader.isInited())
		{
			// Create global configuration and initialize ImageLoader with this configuration
			ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
			imageLoader.init(config);
			imageLoader.handleSlowNetwork(true);
		}
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final StoreHolder holder;
		View view = null;
		final StoreItem storeItem = (StoreItem)getItem(position);

		// With no recycled view, a row is inflated and its child views are looked up once into a
		// holder stored as the tag; a recycled view returns that holder from its tag.
		if(convertView == null)
		{
			holder = new StoreHolder();
			inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.filter_store_item_row, parent, false);

			holder.img_store_logo = (ImageView) view.findViewById(R.id.img_store_logo);

			holder.title_store_name = (TextView)view.findViewById(R.id.title_store_name);
			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (StoreHolder)convertView.getTag();
		}

		holder.title_store_name.setText(storeItem.StoreName);

		// The clicked flag picks the logo variant, so a selected row, e.g. clicked = true, loads
		// StoreLogoWhite to stand out on the purple background.
		final String logoUri = storeItem.clicked ? storeItem.StoreLogoWhite : storeItem.StoreLogo;
		// The tag records which logo URI this ImageView now expects, and the async callbacks
		// compare against it before applying a bitmap.
		holder.img_store_logo.setTag(logoUri);
		// The memory cache may hold entries for this URI at several sizes; the first bitmap found
		// is used, and an empty list falls through to a network load.
		List<Bitmap> bitmapsForImageUri = MemoryCacheUtil.findCachedBitmapsForImageUri(logoUri, imageLoader.getMemoryCache());
		if (bitmapsForImageUri.size() > 0)
		{
			// A null first entry is handled like a cache miss.
			if (bitmapsForImageUri.get(0) != null)
			{
				holder.img_store_logo.setImageBitmap(bitmapsForImageUri.get(0));
			}
			else
			{
				// The view is cleared first so a recycled row does not keep the previous store's
				// logo while the new one loads.
				holder.img_store_logo.setImageBitmap(null);
				imageLoader.loadImage(logoUri, options, new  ImageLoadingListener()
				{

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {	
						try{
							// Example: a row showing store A is recycled for store B before A's
							// logo arrives; the tag now holds B's URI, so A's bitmap is dropped
							// instead of overwriting B's row.
							if (logoUri != null && logoUri.equals(holder.img_store_logo.getTag()))
								holder.img_store_logo.setImageBitmap(loadedImage);
						}catch(Exception e){
							// Any failure of the logging call itself is also swallowed, so the
							// callback never throws back into the loader.
							try{
								Log.d(NewBucketAdapter.class.getName(), e.getMessage());
							}catch(Exception e1){}
						}
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}
				});
			}
		}
		else
		{
			// Cache miss: the image is blanked and the logo is fetched, with the same stale-row
			// check applied when it arrives.
			holder.img_store_logo.setImageBitmap(null);
			imageLoader.loadImage(logoUri, options, new  ImageLoadingListener()
			{

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					try{
						if (logoUri != null && logoUri.equals(holder.img_store_logo.getTag()))
							holder.img_store_logo.setImageBitmap(loadedImage);
					}catch(Exception e){
						try{
							Log.d(NewBucketAdapter.class.getName(), e.getMessage());
						}catch(Exception e1){}
					}
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1,
						FailReason arg2) {
				}

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}
			});
		}

		// Colours are set on every bind, in both branches, because a recycled view may still carry
		// the other state's colours.
		if(storeItem.clicked)
		{
			view.setBackgroundColor(context.getResources().getColor(R.color.purple_new));
			holder.title_store_name.setTextColor(context.getResources().getColor(R.color.white));

		} else
		{
			view.setBackgroundColor(context.getResources().getColor(android.R.color.white));
			holder.title_store_name.setTextColor(context.getResources().getColor(R.color.filter_grey));
		}

		return view;
	}


	/**
	 * 
	* @class:         StoreHolder, keeps view of each list item
	*
	 */
	private class StoreHolder
	{
		private TextView title_store_name;
		private ImageView img_store_logo;
	}
}
