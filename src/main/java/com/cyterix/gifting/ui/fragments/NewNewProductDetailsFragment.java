/*
 * Shows a product details screen built from the ProductItem passed in the fragment arguments under
 * "productItem". It fills in the title, restyles the host CyterixMainActivity's toolbar and status
 * bar, and loads the product image and store logo asynchronously through the shared ImageLoader
 * singleton, setting each bitmap when its load completes. It also asks CatalogLogic for the
 * product by id through the fragment's _handler, but onNetDataDone and onNetError do nothing, so
 * only the argument's fields reach the screen. The "gift it" text logs an analytics event, then
 * sends local users to the join screen and all others to the gift-it flow.
 */
package com.cyterix.gifting.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterix.R;
import com.cyterix.gifting.logic.CatalogLogic;
import com.cyterix.gifting.logic.GoogleAnalytics;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.ProductItem;
import com.cyterix.gifting.network.items.User;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.ui.fragments.base.BaseCyterixFragment;
import com.cyterix.gifting.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class NewNewProductDetailsFragment extends BaseCyterixFragment{
	
	ImageView img_product_details, img_product_details_store_logo;
	TextView txt_product_name, text_save_for_later, text_gift_it, text_about_this_gift;
	TextView product_description;
	
	private DisplayImageOptions options;
	private ImageLoader _imageLoader;
	
	private ListProduct _listProduct;
	ProductItem productItem;

	@Override
	public int getScreenNameRes() {
		return 0;
	}

	@Override
	protected void setFonts(View view) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.new_new_product_details_fragment, container, false);

			// The arguments must hold a ProductItem under "productItem". Without it productItem is
			// null, and the next line fails when it reads ProductId.
			productItem = (ProductItem)getArguments().getSerializable("productItem");
			CatalogLogic.getInstance().getProductByIdNew(_handler, productItem.ProductId);
			
			txt_product_name = (TextView)view.findViewById(R.id.txt_product_name);		
			txt_product_name.setText(productItem.ProductTitle);
			
			text_gift_it = (TextView)view.findViewById(R.id.text_gift_it);
			text_save_for_later = (TextView)view.findViewById(R.id.text_save_for_later);
			text_about_this_gift = (TextView)view.findViewById(R.id.text_about_this_gift);
			
			product_description = (TextView)view.findViewById(R.id.product_description);
						
			img_product_details_store_logo = (ImageView)view.findViewById(R.id.img_product_details_store_logo);
			// The main product image goes into the view with id help_gallery.
			img_product_details = (ImageView)view.findViewById(R.id.help_gallery);

				((CyterixMainActivity)getActivity()).setToolbarBackgroundColor(android.R.color.transparent);	
				((CyterixMainActivity)getActivity()).setStatusBar();
				((CyterixMainActivity)getActivity()).changeFrameContentPadding(false);
				((CyterixMainActivity)getActivity()).setCyterixStatusBarColor(R.color.grey_status_bar);
				((CyterixMainActivity) getActivity()).setToolbarTitleColor(R.color.grey_login_titles);
				((CyterixMainActivity) getActivity()).setToolbarTitle("");
				((CyterixMainActivity) getActivity()).setToolBarImgLeftOnclick(true, false);
				
				// Both image loads below share these options: memory and disc caching, clearing
				// the target before loading, and full 32-bit ARGB_8888 bitmaps.
				options = new DisplayImageOptions.Builder()
						.cacheOnDisc().resetViewBeforeLoading().
						bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory()
						.build();
				
				_imageLoader = ImageLoader.getInstance();
				// ImageLoader is a process-wide singleton. It is initialised with the default
				// configuration only the first time, and later fragments reuse that setup.
				if (!_imageLoader.isInited()) {
					_imageLoader.init(ImageLoaderConfiguration
							.createDefault(getActivity()));
					_imageLoader.handleSlowNetwork(true);
				}

				// loadImage does not bind a view, so the bitmap is applied by hand in
				// onLoadingComplete. Failed or cancelled loads leave the ImageView unchanged.
				_imageLoader.loadImage(productItem.ProductImage,
						options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								img_product_details.setImageBitmap(loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
				});
				
				 /*	STORE LOGO */
				try{
					// The store URL is a template. Each occurrence of "resolution" is swapped for
					// the device resolution string from UiUtils, and each "StoreList" for
					// "regularLogo", so a path with ".../StoreList/resolution/..." points at the
					// regular logo for this screen density. Any exception here, such as a null
					// URL, is only logged, so a missing logo does not stop the screen from being
					// built.
					String url = CatalogLogic.getInstance().getCurrentStoreURL(productItem.StoreId);
					url = url.replace("resolution", UiUtils.getDeviceRes(getActivity()));
					url = url.replace("StoreList", "regularLogo");
	
					_imageLoader.loadImage(url,
							options, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									img_product_details_store_logo.setImageBitmap(loadedImage);

								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}
					});
				}catch (Exception e) { Log.d("image","image field to upload");	}
				
				text_gift_it.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The analytics event is sent on every tap, before the activity check,
						// with category, action and label taken from string resources.
						GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_product_details), getString(R.string.action_button), getString(R.string.label_gift_it));
					
						// The click can arrive after the fragment is detached, when getActivity()
						// is null and the cast would fail.
						if(getActivity()!=null){
							// Users of type local are sent to the join screen rather than the gift
							// flow.
							if(UserLogic.getInstance().getUser().getUserType() == User.UserType.local){
								((CyterixMainActivity)getActivity()).openJoinScreen();
							}else{
								((CyterixMainActivity)getActivity()).openGiftItFragment();
							}
					    }
					}
				});
				
		return view;

	}

	@Override
	protected void setSharing() {
	}

	@Override
	protected void setActionBarRightButton() {

	}

	@Override
	protected void setActionBarTitle() {

	}

	@Override
	public void onNetError(int errType, Object response, int requestCode) {
	}

	@Override
	public void onNetDataDone(Object msg, int operationKey) {
	}
}
