/*
 * Binds each row of a bucket list from a ListProductList. For each row, getView picks an image
 * URL, sets the row's action button by status, loads the image through the shared Universal Image
 * Loader singleton and shows or hides the scheduled badge for gifts-for-others items. Button taps
 * clear BucketsLogic data and open the item's RedeemUrl in the main activity's web view fragment,
 * so the context must be a CyterixMainActivity. updateItems swaps the data. stopImageDownloader
 * halts the loader instance that every adapter obtaining it through getInstance shares.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyterix.R;
import com.cyterix.gifting.logic.BucketsLogic;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.ListProductList;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.util.BitmapHelper;
import com.cyterix.gifting.util.Defines;
import com.cyterix.gifting.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.joda.time.DateTime;

public class NewBucketAdapter extends BaseAdapter {
    /**
     * Backing data for getCount, getItem and getView; it must not be null, since getCount calls
     * size on it directly.
     */
    private ListProductList list;
    private LayoutInflater inflater;
    private Context mContext;
    private int deviceWidth;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private static int imageWidth;
    private static int imageHeight;


    public NewBucketAdapter(Context c, ListProductList list)
    {
        this.list = list;
        this.mContext = c;
        deviceWidth = UiUtils.getDeviceWidth(mContext);

        // Bitmaps are cached in memory, each load waits 100 ms, and the target is reset before
        // loading. Images are scaled exactly and decoded as RGB_565, which takes 2 bytes per pixel
        // instead of the 4 of ARGB_8888.
        this.options = new DisplayImageOptions.Builder().cacheInMemory()
                .delayBeforeLoading(100)
                .resetViewBeforeLoading().imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, so only the first adapter to get here gives it
        // the default configuration; later adapters reuse it as it is.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(c));
            imageLoader.handleSlowNetwork(true);
        }
    }

    /**
     * Replaces the reference rather than copying the list; notifyDataSetChanged makes the list
     * view call getView again for visible rows.
     */
    public void updateItems(ListProductList list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ListProduct getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final BucketHolder b_holder;
        final ListProduct item =list.get(position);

        // A holder is built only for a newly inflated row and stored as its tag, so recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            b_holder = new BucketHolder();
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.new_bucket_item, parent, false);


            // Keeps the row root so the image callback can read the row's current height and width
            // when the bitmap arrives.
            b_holder.b_holder = convertView;
            b_holder.loader = (ImageView) convertView.findViewById(R.id.loader);
            b_holder.bucket_image = (ImageView) convertView.findViewById(R.id.bucket_image);
            b_holder.redeemed_but = (ImageView) convertView.findViewById(R.id.redeemed_but);
            b_holder.bucket_status = (LinearLayout) convertView.findViewById(R.id.bucket_status);
            b_holder.precents = (TextView) convertView.findViewById(R.id.precents);
            b_holder.smily = (ImageView) convertView.findViewById(R.id.smily);
            b_holder.claim_button = (TextView) convertView.findViewById(R.id.claim_button);
            b_holder.layout_sacheduled = (RelativeLayout) convertView.findViewById(R.id.layout_sacheduled);
            convertView.setTag(b_holder);

        } else {
            b_holder = (BucketHolder) convertView.getTag();
        }

        // The first list-product image wins when present. Otherwise the first image of the item's
        // product is tried, and any exception there, such as a null Products or an empty list, is
        // swallowed and leaves the URL empty.
        String imageURL = "";
        if (item.ListProductImages != null && item.ListProductImages.size() > 0)
            imageURL = item.ListProductImages.get(0);
        if (imageURL.equals("")) {
            try {
                imageURL = item.Products.ProductImages.get(0);
            } catch (Exception e) {

            }
        }

        // Branch order matters. A wrapped item with a chosen type wins over the plain wrapped case
        // below, which opens the gift like a bought one. Both claim_button and redeemed_but are
        // hidden first, so a recycled view does not keep them visible from an earlier row.
        b_holder.claim_button.setVisibility(View.GONE);
        b_holder.redeemed_but.setVisibility(View.GONE);
        if (item.isTypeChosen && item.ListProductStatus == Defines.ListProductStatus.WRAPPED.getId()
                && item.ListStatus != Defines.ListStatus.GIFTS_FOR_OTHERS.getId()) {
            b_holder.claim_button.setVisibility(View.VISIBLE);
            b_holder.claim_button.setText("View Gift");
            b_holder.claim_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // RedeemUrl is read when the button is tapped, from the item captured when
                    // this row was bound. BucketsLogic is cleared before navigation starts.
                    String url = item.RedeemUrl;
                    BucketsLogic.getInstance().clearData();
                    ((CyterixMainActivity) mContext).openWebViewFragment(url, "");
                }
            });
        } else if (item.ListProductStatus == Defines.ListProductStatus.REDEEMED.getId()) {
            b_holder.redeemed_but.setVisibility(View.VISIBLE);
        } else if (item.ListStatus != Defines.ListStatus.GIFTS_FOR_OTHERS.getId() &&
                item.ListProductStatus == Defines.ListProductStatus.BOUGHT.getId()) {
            b_holder.claim_button.setVisibility(View.VISIBLE);
            b_holder.claim_button.setText("Open Now");
            b_holder.claim_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = item.RedeemUrl;
                    BucketsLogic.getInstance().clearData();
                    ((CyterixMainActivity) mContext).openWebViewFragment(url, "");
                }
            });
        } else if (item.ListStatus != Defines.ListStatus.GIFTS_FOR_OTHERS.getId() &&
                item.ListProductStatus == Defines.ListProductStatus.WRAPPED.getId()) {
            b_holder.claim_button.setVisibility(View.VISIBLE);
            b_holder.claim_button.setText("Open Now");
            b_holder.claim_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = item.RedeemUrl;
                    BucketsLogic.getInstance().clearData();
                    ((CyterixMainActivity) mContext).openWebViewFragment(url, "");
                }
            });
        }

        // loadImage hands the bitmap to this listener instead of binding it to a view, so the
        // listener writes into the holder captured during this call.
        imageLoader.loadImage(imageURL, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                // Failure and cancellation both show the placeholder image in place of the product
                // picture.
                b_holder.bucket_image.setImageResource(R.drawable.image_missing_placeholder);
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                try {
                    b_holder.loader.setVisibility(View.GONE);
                    // The bitmap is center-cropped to the row root's size, passed as height then
                    // width. Any exception logs its message and falls back to the placeholder.
                    Bitmap resizedBitmap = BitmapHelper.scaleCenterCrop(mContext, arg2, b_holder.b_holder.getHeight(), b_holder.b_holder.getWidth());
                    b_holder.bucket_image.setImageBitmap(resizedBitmap);
                } catch (Exception e) {
                    // The inner catch keeps a failure of the log call or of the placeholder from
                    // escaping the loader callback.
                    try {
                        Log.d(NewBucketAdapter.class.getName(), e.getMessage());
                        b_holder.bucket_image.setImageResource(R.drawable.image_missing_placeholder);
                    } catch (Exception ex) {
                    }
                }

            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
                b_holder.bucket_image.setImageResource(R.drawable.image_missing_placeholder);
            }
        });

        // Only gifts-for-others items touch the badge. Before sending, it is visible while the
        // current time is before the scheduled time, for example a schedule one hour ahead. Once
        // that time has passed, it is hidden.
        if (item.ListStatus == Defines.ListStatus.GIFTS_FOR_OTHERS.getId() && item.GiftSentDate == null && item.GiftSendingSchedualDate != null) {
            //This bucket belongs to the gifts for others tab and still wasn't sent.
            DateTime dateTimeNow =  new DateTime();
            // Joda's object constructor converts the stored schedule value, and isBefore compares
            // the two instants.
            DateTime dateTimeScheduled =  new DateTime(item.GiftSendingSchedualDate);
            if(dateTimeNow.isBefore(dateTimeScheduled)) {
                b_holder.layout_sacheduled.setVisibility(View.VISIBLE);
            }else{
                b_holder.layout_sacheduled.setVisibility(View.GONE);
            }
        } else if (item.ListStatus == Defines.ListStatus.GIFTS_FOR_OTHERS.getId() && (item.GiftSentDate != null || item.GiftSendingSchedualDate == null)) {
            // A gift already sent, or one with no schedule date, never shows the badge.
            b_holder.layout_sacheduled.setVisibility(View.GONE);
        }

        return convertView;
    }
    /**
     * Stops the shared singleton, so work started by other adapters that use the same loader stops
     * too.
     */
    public void stopImageDownloader(){
        imageLoader.stop();
    }

    /**
     * Caches the row's views once per inflated row; getView reads them on every bind.
     */
    private class BucketHolder{
        public View b_holder;
        public ImageView loader;
        public ImageView bucket_image;
        public ImageView redeemed_but;
        public LinearLayout bucket_status;
        public TextView precents;
        public ImageView smily;
        public TextView claim_button;
        public ImageView scheduleIcon;
        public int width;
        public RelativeLayout kokii;
        public RelativeLayout layout_sacheduled;

    }
}
