/*
 * Binds pulse product cards for a RecyclerView. Each card shows the store name found by StoreId in
 * storeItems, a dollar price with two decimals and the product name. Its image is loaded with
 * Picasso, and the card height is scaled from the item's reported image size to a column width of
 * half the device width minus a 13 dp margin. Every card gets the same click listener from the
 * caller, which receives the card's root view. The context must be a CyterixMainActivity, because
 * fonts are fetched from it when holders are built and bound.
 */
package com.cyterix.gifting.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyterix.R;
import com.cyterix.gifting.network.items.PulseItem;
import com.cyterix.gifting.network.items.StoreItem;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.util.Defines;
import com.cyterix.gifting.util.UiUtils;
import com.cyterix.gifting.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PulseAdapterNew extends RecyclerView.Adapter<PulseAdapterNew.View_Holder> {
    private String TAG= "PulseAdapterNew";
    ArrayList<PulseItem> productItems;
    ArrayList<StoreItem> storeItems;
    View.OnClickListener itemClickListener;

    private float DEFAULT_WIDTH;
    Context context;
    DisplayImageOptions options;
    /**
     * The pattern always gives two decimals and at least one integer digit, for example 5 becomes
     * "5.00" and 0.5 becomes "0.50".
     */
    private final DecimalFormat formatter ;

    public PulseAdapterNew(ArrayList<PulseItem> productItems, ArrayList<StoreItem> storeItems, Context context, View.OnClickListener onClickListener ) {
        this.productItems = productItems;
        this.storeItems = storeItems;
        itemClickListener = onClickListener;
        int deviceWidth = UiUtils.getDeviceWidth(context);
        // Half the device width uses integer division before the margin is subtracted, so a 1081
        // px screen gives a half of 540.
        DEFAULT_WIDTH = deviceWidth/2 -  Utils.convertDpToPixel(13, context) ;
        this.context = context;
        formatter = new DecimalFormat("#0.00");
    }
    /**
     * Replaces both references and redraws every card.
     */
    public void setList(ArrayList<PulseItem> productItems, ArrayList<StoreItem> storeItems) {
        this.productItems = productItems;
        this.storeItems = storeItems;
        notifyDataSetChanged();
    }
    public ArrayList<PulseItem> getproductItems() {
        return productItems;
    }
    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pulse_item_new,parent,false);
        View_Holder holder= new View_Holder(v);

        // One shared listener serves all cards, so it must find the card's data from the view it
        // is given.
        v.setOnClickListener(itemClickListener);

        return holder;
    }
    @Override
    public void onBindViewHolder(final View_Holder holder, int position) {
        // If the lookup below throws, item stays null, and the Picasso block then throws and falls
        // back to the placeholder.
        PulseItem item=null;
        try {
            item = productItems.get(position);

            // Linear search for the first store with a matching id; if none matches, store_name is
            // not set during this bind.
            for (StoreItem s : storeItems) {
                if(s.StoreId == item.StoreId){//update the store brand
                    holder.store_name.setText(s.StoreName);
                    break;
                }
            }
            holder.price_name.setText("$"+formatter.format(item.Price));
            // The font ids 10042 and 10036 are passed straight to the activity, and context must
            // be a CyterixMainActivity.
            holder.price_name.setTypeface(((CyterixMainActivity)context).getFont(Defines.LATO_BOLD));
            holder.description_name.setText( item.getProductName());
            holder.description_name.setTypeface(((CyterixMainActivity)context).getFont(Defines.LATO_REGULAR));


            ViewGroup.LayoutParams lp =  holder.item.getLayoutParams();
            // The scaling branch always uses the full parent width; the fallback branch below sets
            // both sides to wrap content.
            lp.width  = ViewGroup.LayoutParams.MATCH_PARENT;

            // Example of the scaling: an image 1000 x 1500 with a 501 px column gives a factor of
            // about 2.0 and a height of about 751 px. A width of 0 is not scaled and the card
            // wraps its content.
            if(item.getImageHeight() > -1 && item.getImageWidth() > 0 ) {
                // scale the height so the image fits the column width
                float factor = item.getImageWidth()/DEFAULT_WIDTH;
                float scaleHeight = item.getImageHeight()/factor;
                lp.height = (int) scaleHeight;
            }
            else {
                lp.height  = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width  = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.product_image.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            holder.item.setLayoutParams(lp);
            holder.bottom_data.setVisibility(View.VISIBLE);
            holder.store_name.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The image is resized to the item's reported size when both sides are reported. If
            // loading throws, the catch then sets the placeholder.
            RequestCreator request = Picasso
                    .with(context)
                    .load(item.ProductImage)
                    .error(R.drawable.image_missing_placeholder);
            if (item.getImageWidth() > 0 && item.getImageHeight() > 0) {
                request.resize(item.getImageWidth(), item.getImageHeight());
            }
            // Picasso loads asynchronously, and calling into on a reused ImageView cancels that
            // view's earlier request.
            request.into(holder.product_image);
        } catch (Exception e) {
            Log.e(TAG,"load image with picasso failed");
            holder.product_image.setImageResource(R.drawable.image_missing_placeholder);
        }
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return productItems == null ? 0 : productItems.size();
    }
    /**
     * Returns the raw element for callers; RecyclerView itself never calls this.
     */
    public Object getItem(int position) {
        return productItems.get(position);
    }

    public class View_Holder extends RecyclerView.ViewHolder {
        public LinearLayout round_item;
        public RelativeLayout item;
        public LinearLayout bottom_data;
        public ImageView product_image;
        public TextView store_name;
        public TextView time;
        public TextView price_name;
        public TextView description_name;


        View_Holder(View itemView){
            super(itemView);
            round_item = (LinearLayout) itemView.findViewById(R.id.round_item);
            item = (RelativeLayout)itemView.findViewById(R.id.item);
            bottom_data = (LinearLayout)itemView.findViewById(R.id.bottom_data);
            product_image =(ImageView) itemView.findViewById(R.id.product_image);
            store_name =(TextView) itemView.findViewById(R.id.store_name);
            // The store font is set once per holder, while price and description fonts are set
            // again on every bind.
            store_name.setTypeface(((CyterixMainActivity)context).getFont(Defines.LATO_REGULAR));
            price_name =(TextView) itemView.findViewById(R.id.price_name);
            description_name =(TextView) itemView.findViewById(R.id.description_name);
        }
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    /**
     * Finds the item by equals; an item not in the list gives index -1, and remove then throws
     * IndexOutOfBoundsException. notifyItemRemoved updates only that row and shifts the rows after
     * it.
     */
    public void remove(PulseItem data) {
        int position = productItems.indexOf(data);
        productItems.remove(position);
        notifyItemRemoved(position);
    }
}
