/*
 * Lists Store search results as rows showing only a logo, and narrows them with a name-prefix
 * filter. stores holds the rows currently shown, while fullStores is a clone taken at construction
 * from which every filter pass starts, so successive queries do not compound. performSearch runs
 * Android's Filter: performFiltering builds the matching subset, and publishResults swaps it in,
 * redraws the list and, when a NoResultInterface was given, asks it to check for empty results.
 * Each logo is downloaded through the shared ImageLoader, then kept on its Store and passed to
 * CyterixMainActivity.updateStore, so later views draw the stored bitmap directly.
 */
package com.cyterix.gifting.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.cyterix.R;
import com.cyterix.gifting.network.items.Store;
import com.cyterix.gifting.network.items.Stores;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.util.UiUtils;
import com.cyterix.interfaces.NoResultInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 
* @class:         StoresAdapter
* @description:   shows search results of retailers (from => Stores object)
*
 */


public class StoresAdapter extends BaseAdapter implements Filterable {


	private Stores stores;
	private Stores fullStores;
	private LayoutInflater inflater; 
	private Context mContext;
	private ImageLoader imageLoader; 
	private NoResultInterface noResultInterface;
	private DisplayImageOptions options;

	public StoresAdapter(Stores stores, Context context, NoResultInterface noResultInterface) {
		this.stores = stores;
		// Filtering reads fullStores and overwrites stores, so the unfiltered set survives after
		// stores has been replaced by a subset.
		this.fullStores = (Stores) stores.clone();		
		this.mContext = context;
		this.noResultInterface = noResultInterface;		
		this.options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer())
		.build();
		this.imageLoader = ImageLoader.getInstance();
		if(!imageLoader.isInited())
		{
			// Create global configuration and initialize ImageLoader with this configuration
			ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
			imageLoader.init(config);
			imageLoader.handleSlowNetwork(true);
		}
	}

	@Override
	public int getCount() {
		return stores.size();
	}

	@Override
	public Store getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each call sets the
		// image from scratch.
		final Store store = stores.get(position);
		StoreView holder = new StoreView();
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.stores_list_item, parent,false);
		holder.store_image = (ImageView) convertView.findViewById(R.id.store_image);		


		// A bitmap already stored on the Store is shown straight away and skips the loader.
		if (store.image != null)
		{
			holder.store_image.setVisibility(View.VISIBLE);
			holder.store_image.setImageBitmap(store.image);
		}
		else
		{
			// The logo URL is a template: each literal "resolution" is replaced by the string
			// UiUtils.getDeviceRes returns, e.g. ".../resolution/logo.png" becomes
			// ".../<res>/logo.png".
			String imageUrl = store.StoreLogoURL.replaceAll("resolution", UiUtils.getDeviceRes(mContext));
			imageLoader.displayImage(imageUrl, holder.store_image, options, new  ImageLoadingListener()
			{

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {	
					// Storing the bitmap makes the next getView for this store take the direct
					// branch; the cast requires mContext to be a CyterixMainActivity.
					store.image = loadedImage;
					((CyterixMainActivity)mContext).updateStore(store);
					// The redraw makes rows bind again, now showing the stored bitmap.
					notifyDataSetChanged();
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1,
						FailReason failReason) {
					// Only an out-of-memory failure, matched by its type name, triggers a
					// garbage-collection request; other failure types are ignored.
					if (failReason.getType().name().equals("OUT_OF_MEMORY")) 
					{
						System.gc();
					}
				}

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}
			});
		}
		convertView.setTag(holder);

		return convertView;
	}


	private class StoreView 
	{
		public ImageView store_image;		
	}


	public void  whichFilterToActivate(boolean bShowTop3, boolean bShowSnapnGift, boolean bShowScanNGift,boolean bShowCatalogGift)
	{
	}


	public void performSearch(String query)
	{
		// A new Filter is created on each search; Filter runs performFiltering on a worker thread
		// and publishResults on the UI thread.
		getFilter().filter(query);
	}

	@Override
	public Filter getFilter() 
	{

		Filter filter = new Filter() {

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				// The visible list is replaced by the filtered result, which may be fullStores
				// itself when the query is empty.
				stores = (Stores) results.values;
				notifyDataSetChanged();
				if (noResultInterface != null)
				{
					noResultInterface.checkNoResult();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults res = new FilterResults();

				// A null or empty query restores the full set, e.g. clearing the search box shows
				// every store again.
				if (constraint == null || constraint.length() < 1) {
					res.count = fullStores.size();
					res.values = fullStores;
					return res;
				}

				Stores filteredRes = new Stores();
				for (int i = 0; i < fullStores.size(); i++) {
					Store item = fullStores.get(i);

					// Matching is a case-insensitive prefix test on the trimmed query, e.g. " gi "
					// matches "Gift Shop" but not "Big Gifts"; store names are not trimmed.
					if (item.StoreName.toLowerCase().startsWith(constraint.toString().trim().toLowerCase()))
					{
						filteredRes.add(item);
					}
				}
				res.count = filteredRes.size();
				res.values = filteredRes;

				return res;
			}
		};
		return filter;
	}
	
	public void stopImageDownloader()
	{
		// Stops the shared singleton loader, so it also affects other adapters that use it.
		imageLoader.stop();
	}
}
