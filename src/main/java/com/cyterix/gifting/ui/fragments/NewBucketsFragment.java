/*
 * Shows the user's gift buckets as three horizontal strips (wish list, gifts for others and saved
 * items), each with an empty-state layout that is hidden once its bucket is present. onCreateView
 * wires the empty-state links, calls clearData on the BucketsLogic singleton and requests the
 * buckets from the server behind a progress dialog. onNetDataDone then rebuilds each strip from
 * that singleton's getters, replacing any strip already in its container, while onNetError and
 * showConnectionError only dismiss the dialog. Taps on a strip record the position, send an
 * analytics event, push state onto the LogicStack singleton and ask CyterixMainActivity to open
 * the next screen.
 */
package com.cyterix.gifting.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyterix.R;
import com.cyterix.gifting.logic.BucketsLogic;
import com.cyterix.gifting.logic.GoogleAnalytics;
import com.cyterix.gifting.logic.LogicStack;
import com.cyterix.gifting.logic.MessagesLogic;
import com.cyterix.gifting.logic.PurchaseTrackingLogic;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.Friend;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.ListProductList;
import com.cyterix.gifting.network.items.Message;
import com.cyterix.gifting.network.items.Product;
import com.cyterix.gifting.network.items.User;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.ui.adapters.NewBucketAdapter;
import com.cyterix.gifting.ui.dialogs.CyterixDialogV2;
import com.cyterix.gifting.ui.fragments.base.BaseCyterixFragment;
import com.cyterix.gifting.util.Defines;
import com.cyterix.gifting.util.Utils;
import com.sileria.android.view.HorzListView;

/**
 * Every cast of getActivity() or mContext below assumes the host is a CyterixMainActivity, so
 * attaching this fragment to any other activity fails with a ClassCastException on the first such
 * call.
 */
public class NewBucketsFragment extends BaseCyterixFragment {
    /**
     * Public and not final; getScreenNameRes returns whatever this holds at call time, so
     * reassigning it changes the reported screen name for every instance.
     */
    public static int SCREEN_NAME_RES = R.string.gift_buckets_title;
    /**
     * Icon next to the others-link; onCreateView picks its background by user type, so it must be
     * set before the first fetch result arrives.
     */
    private ImageView sign_up_or_get_gifting_img;
    /**
     * The three containers are parents into which a fresh HorzListView is added each time a bucket
     * is rendered; the strips themselves are not in the layout file.
     */
    private LinearLayout wish_list_container;
    private LinearLayout saved_container;
    private LinearLayout other_gifts_container;

    /**
     * References to the strips currently attached, kept so onNetDataDone can remove the old strip
     * before adding a replacement; null until the first render.
     */
    private HorzListView wish_list_hList;
    private HorzListView wish_saved_hList;
    private HorzListView wish_other_hList;
    /**
     * Adapters for the current strips; onStop uses them to stop image downloads, and the click
     * listeners read items through them, so each must match the strip it was set on.
     */
    private NewBucketAdapter adapterWishList;
    private NewBucketAdapter adapterSavedList;
    private NewBucketAdapter adapterOtherList;

    /**
     * Last tapped position in each strip, starting at 0; after a rebuild the new strip is scrolled
     * to it only if it is still a valid index in the new bucket.
     */
    private int wish_list_selected = 0;
    private int wish_saved_selected = 0;
    private int wish_other_selected = 0;
    /**
     * Despite the name, this is the text view found by the text_sign_up_or_get_gifting_img id, and
     * its label and target depend on the user type.
     */
    private TextView no_others_link;
    private TextView no_saved_link;

    private TextView no_others_text;
    private TextView no_saved_text;
    private TextView no_wish_list_text;


    /**
     * Empty-state layouts start visible from the layout file and are set to GONE when the matching
     * bucket is non-null; updateScreen shows only the wish list one again.
     */
    private LinearLayout no_wish_list_layout;
    private LinearLayout no_other_layout;
    private LinearLayout no_saved_layout;
    private Context mContext;

    /**
     * Held in a field so the button callbacks created inside ShowShareDialog can reach the dialog
     * and dismiss it after it has been built.
     */
    private Dialog shareDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment has no UI; returning null here also skips the fetch and
        // all the field lookups, so the later methods would see null views.
        if (container == null) {
            return null;
        }

        // Captured once here; the click handlers and list builders use it to create views and to
        // cast to CyterixMainActivity, so the host activity must be a CyterixMainActivity.
        mContext = getActivity();

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        View v = inflater.inflate(R.layout.new_buckets_fragment, container, false);

        ((CyterixMainActivity) getActivity()).setToolbarTitle("My Gifts");
        ((CyterixMainActivity) getActivity()).changeFrameContentPadding(true);
        ((CyterixMainActivity) getActivity()).setToolbarBackgroundColor(R.color.purple_new);
        ((CyterixMainActivity) getActivity()).setToolBarImgLeftOnclick(false, false);
        ((CyterixMainActivity) getActivity()).setCyterixStatusBarColor(getResources().getColor(R.color.purple_new));
        ((CyterixMainActivity) getActivity()).setToolbarTitleColor(android.R.color.white);

        this.sign_up_or_get_gifting_img = (ImageView)v.findViewById(R.id.sign_up_or_get_gifting_img);

        this.wish_list_container = (LinearLayout)v.findViewById(R.id.wish_list_container);
        this.saved_container = (LinearLayout)v.findViewById(R.id.saved_container);
        this.other_gifts_container = (LinearLayout)v.findViewById(R.id.other_gifts_container);

        this.no_wish_list_layout = (LinearLayout)v.findViewById(R.id.no_wish_list_layout);
        this.no_saved_layout = (LinearLayout)v.findViewById(R.id.no_saved_layout);
        this.no_other_layout = (LinearLayout)v.findViewById(R.id.no_other_layout);

        this.no_wish_list_text = (TextView)v.findViewById(R.id.no_wish_list_text);
        this.no_saved_text = (TextView)v.findViewById(R.id.no_saved_text);
        this.no_others_text = (TextView)v.findViewById(R.id.no_others_text);
        this.no_saved_link = (TextView)v.findViewById(R.id.no_saved_link);
        // The OnClickListener reads the user type at click time, not at creation, so a user who
        // signs up while this screen is alive gets the occasions screen on the next tap.
        this.no_others_link = (TextView)v.findViewById(R.id.text_sign_up_or_get_gifting_img);
        this.no_others_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local users are sent to the join screen after a buckets entry is pushed onto
                // LogicStack, so the flow can come back here after joining; other users go to
                // occasions.
                if (UserLogic.getInstance().getUser().getUserType() == User.UserType.local) {
                    LogicStack.getInstance().startBucketsLogic();
                    ((CyterixMainActivity)getActivity()).openJoinScreen();
                } else {
                    ((CyterixMainActivity)getActivity()).openOccasionsScreen();
                }
            }
        });
        // Unlike the listener above, this casts mContext rather than calling getActivity(), which
        // is the activity captured in onCreateView.
        this.no_saved_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CyterixMainActivity)mContext).openOccasionsScreen();
            }
        });
        // Called before the request so that the getters read later in onNetDataDone reflect this
        // fetch and not an earlier one held by the singleton.
        BucketsLogic.getInstance().clearData();

        // Both branches show the progress dialog and start the same fetch; they differ only in the
        // link text and icon. Local users get a sign-up label and the user icon, others a resource
        // string and the gift icon.
        if (UserLogic.getInstance().getUser().getUserType() == User.UserType.local) {
            // getActivity() can be null if the fragment is detached between inflation and this
            // call; the fetch still starts, but no dialog is shown.
            if (getActivity() != null) {
                ((CyterixMainActivity) getActivity()).showProgressDialog();
            }
            BucketsLogic.getInstance().getServerBuckets(_handler);
            this.no_others_link.setText("Sign Up to Get Gifting");
            this.sign_up_or_get_gifting_img.setBackgroundResource(R.drawable.user_small);
        } else {

            this.no_others_link.setText(mContext.getResources().getString(R.string.no_others_link_logged));
            this.sign_up_or_get_gifting_img.setBackgroundResource(R.drawable.gift_icon);
            if (getActivity() != null) {
                ((CyterixMainActivity) getActivity()).showProgressDialog();
            }
            BucketsLogic.getInstance().getServerBuckets(_handler);
        }

        return v;
    }

    /**
     * Builds all three strips from the current BucketsLogic lists, without removing strips already
     * in the containers, so calling it after onNetDataDone would stack a second strip in each
     * container.
     */
    private void updateData() {
        // A null bucket leaves its empty-state layout visible; an empty but non-null list hides
        // the empty layout and adds a strip with no items.
        if (BucketsLogic.getInstance().getWishlist() != null) {

            this.no_wish_list_layout.setVisibility(View.GONE);

            wish_list_hList = new HorzListView(mContext);
            wish_list_hList.setGravity(Gravity.CENTER_VERTICAL);
            wish_list_hList.setSpacing((int) Utils.convertDpToPixel(8f, mContext));
            wish_list_container.addView(wish_list_hList);
            adapterWishList = new NewBucketAdapter(mContext, BucketsLogic.getInstance().getWishlist());
            wish_list_hList.setAdapter(adapterWishList);

            // Guards against a stale index: with wish_list_selected 5 and a new list of size 3,
            // the check 5 < 3 fails and the strip keeps its default position.
            if (wish_list_selected < BucketsLogic.getInstance().getWishlist().size()) {
                wish_list_hList.setSelection(wish_list_selected);

            }

            wish_list_hList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    // ListProduct.Products must be non-null whenever ProductUserTitle is empty, or
                    // building the analytics label throws inside the click handler.
                    ListProduct current = adapterWishList.getItem(position);
                    wish_list_selected = position;
                    // The label uses the user's own title if non-empty, else the catalog title;
                    // with ProductUserTitle "" and ProductTitle "Mug" it reads "list: " plus the
                    // wish-list label plus " productTitle: Mug".
                    GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_gift_buckets),
                            getString(R.string.action_select),
                            "list: " + getString(R.string.label_my_wish_list) + " productTitle: " +
                                    (TextUtils.isEmpty(current.ProductUserTitle) ? current.Products.ProductTitle :
                                            current.ProductUserTitle));
                    // Pushed before the status check, so both the redeem web view and the
                    // gift-status screen are reached with this marker on LogicStack.
                    LogicStack.getInstance().startCameFromMyWishListFromLogType();

                    // If the product is bought or wrapped, the redeem option needs to be shown, and not the redeem logic.
                    if ((current.ListProductStatus == Defines.ListProductStatus.BOUGHT.getId()) ||
                            (current.ListProductStatus == Defines.ListProductStatus.WRAPPED.getId())) {
                        // The redeem URL is passed as is to the web view fragment with an empty
                        // title; no null or empty check is made here.
                        String sRedeemRrl = current.RedeemUrl;
                        ((CyterixMainActivity) mContext).openWebViewFragment(sRedeemRrl, "");
                    } else {
                        // The product is pushed onto LogicStack first so the gift-status fragment
                        // opened next can read it.
                        LogicStack.getInstance().startGiftStatusCameFromMyWishListLogic(current);
                        ((CyterixMainActivity) getActivity()).openGiftStatusFragment();
                    }
                }
            });
        }

        if (BucketsLogic.getInstance().getOtherList() != null) {
            this.no_other_layout.setVisibility(View.GONE);
            wish_other_hList = new HorzListView(mContext);
            wish_other_hList.setSpacing((int) Utils.convertDpToPixel(8f, getActivity()));
            other_gifts_container.addView(wish_other_hList);
            adapterOtherList = new NewBucketAdapter(mContext, BucketsLogic.getInstance().getOtherList());
            wish_other_hList.setAdapter(adapterOtherList);

            // Same bounds check as for the wish list, applied to the gifts-for-others list.
            if (wish_other_selected < BucketsLogic.getInstance().getOtherList().size()) {
                wish_other_hList.setSelection(wish_other_selected);
            }

            wish_other_hList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The new ListProduct is immediately replaced by the adapter item, so current
                    // always refers to the tapped entry.
                    ListProduct current = new ListProduct();
                    current = adapterOtherList.getItem(position);
                    wish_other_selected = position;
                    GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_gift_buckets),
                            getString(R.string.action_select),
                            "list: " + getString(R.string.label_gift_for_other_list) + " productTitle: " +
                                    (TextUtils.isEmpty(current.ProductUserTitle) ? current.Products.ProductTitle
                                            : current.ProductUserTitle));

                    LogicStack.getInstance().startCameFromGiftISent();

                    // Pushed before the status check, so this gift-status entry stays on
                    // LogicStack even when the product is neither bought nor wrapped and only the
                    // Toast is shown.
                    LogicStack.getInstance().startGiftStatusCameFromGiftsForOtherLogic(current);
                    // Only bought or wrapped products open the gift-status screen; any other
                    // status shows a long Toast with the raw numeric status.
                    if ((current.ListProductStatus == Defines.ListProductStatus.BOUGHT.getId()) ||
                            (current.ListProductStatus == Defines.ListProductStatus.WRAPPED.getId())) {
                        ((CyterixMainActivity) getActivity()).openGiftStatusFragment();
                    } else {
                        Toast.makeText(getActivity(), "product not Wrapped or bought status " + current.ListProductStatus, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }//end other list

        if (BucketsLogic.getInstance().getWishSaved() != null) {
            this.no_saved_layout.setVisibility(View.GONE);

            wish_saved_hList = new HorzListView(mContext);
            wish_saved_hList.setSpacing((int) Utils.convertDpToPixel(8f, getActivity()));
            saved_container.addView(wish_saved_hList);
            adapterSavedList = new NewBucketAdapter(mContext, BucketsLogic.getInstance().getWishSaved());
            wish_saved_hList.setAdapter(adapterSavedList);

            // Same bounds check for the saved list.
            if (wish_saved_selected < BucketsLogic.getInstance().getWishSaved().size()) {
                wish_saved_hList.setSelection(wish_saved_selected);
            }

            wish_saved_hList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    //start purchase logic
                    ListProduct current = new ListProduct();
                    current = adapterSavedList.getItem(position);

                    // Records the bucket as the purchase source with two empty extra values before
                    // the product details flow starts.
                    PurchaseTrackingLogic.getInstance().setSource(PurchaseTrackingLogic.PurchaseTrackingSource.BUCKET.getId(),"","");
                    wish_saved_selected = position;
                    // Read before clean(), because clean resets LogicStack and the picked friend
                    // would be lost; it is re-pushed after the reset if one was found.
                    Friend returnedFriend = (Friend) LogicStack.getInstance().getObjectFromAnyLogic(Friend.class.getName());
                    LogicStack.getInstance().clean();
                    GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_gift_buckets),
                            getString(R.string.action_select),
                            "list: " + getString(R.string.label_my_save_list) + " productTitle: " +
                                    (TextUtils.isEmpty(current.ProductUserTitle) ? current.Products.ProductTitle :
                                            current.ProductUserTitle));

                    if (returnedFriend != null) {
                        LogicStack.getInstance().startPikedFriend(returnedFriend);
                    }
                    // Set only in this builder; the saved-list handler built in onNetDataDone does
                    // not set an item source before starting the buckets logic.
                    LogicStack.getInstance().setItemSource(11);
                    // Starts the buckets logic with the tapped product last, after the stack reset
                    // and the optional friend, so the product details screen opened next finds it.
                    LogicStack.getInstance().startBucketsLogic(current);
                    ((CyterixMainActivity) getActivity()).openProductDetailsScreen();
                }
            });

        }//end saved list

    }

    /**
     * Reloads all buckets: clears the singleton, empties the wish strip, then refetches; the other
     * two strips keep their old items until the result replaces them.
     */
    public void updateScreen() {
        if (getActivity() != null) {
            ((CyterixMainActivity) getActivity()).showProgressDialog();
        }
        BucketsLogic.getInstance().clearData();
        // If no wish strip has been built yet, setAdapter throws a NullPointerException that this
        // catch logs, and the reload still goes ahead.
        try {
            // An empty list gives the strip an adapter with no items while the wish list
            // empty-state layout is shown again below.
            ListProductList ll = new ListProductList();
            adapterWishList = new NewBucketAdapter(mContext, ll);
            wish_list_hList.setAdapter(adapterWishList);
            this.no_wish_list_layout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            String s = e.getMessage();
            Log.d("haha", s);
        }
        // The reload goes through the same handler, so results arrive in onNetDataDone, which
        // replaces the previous strips in the containers with new ones.
        BucketsLogic.getInstance().getServerBuckets(_handler);
    }

    /**
     * Dismisses the progress dialog before the base class reports the error, so the spinner does
     * not stay over the error.
     */
    @Override
    public void showConnectionError() {
        if (getActivity() != null) {
            ((CyterixMainActivity) getActivity()).dismissProgressDialog();
        }
        super.showConnectionError();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the dialog is dismissed; the error code and result are not shown, so the strips keep
     * whatever they showed before the failed request.
     */
    @Override
    public void onNetError(int errCode, Object result, int what) {
        if (getActivity() != null) {
            ((CyterixMainActivity) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * Called with the fetch result; a null result skips every rebuild but still dismisses the
     * progress dialog at the end.
     */
    @Override
    public void onNetDataDone(Object result, int what) {
        if (result != null) {

            // For each non-null bucket the order is: hide the empty layout, remove the previous
            // strip, add a new strip, set a fresh adapter, restore the saved position if still in
            // range, then attach the click handler.
            if (BucketsLogic.getInstance().getWishlist() != null) {

                this.no_wish_list_layout.setVisibility(View.GONE);

                // Removing the old strip first keeps one strip per container across repeated
                // fetches, such as calls from updateScreen.
                if (wish_list_hList != null) {
                    wish_list_container.removeView(wish_list_hList);
                }
                wish_list_hList = new HorzListView(mContext);
                wish_list_hList.setGravity(Gravity.CENTER_VERTICAL);
                wish_list_hList.setSpacing((int) Utils.convertDpToPixel(8f, mContext));
                wish_list_container.addView(wish_list_hList);
                adapterWishList = new NewBucketAdapter(mContext, BucketsLogic.getInstance().getWishlist());
                wish_list_hList.setAdapter(adapterWishList);

                // wish_list_selected survives rebuilds because it is a field, so a tap at position
                // 2 followed by a reload of a list with 4 items brings the strip back to item 2.
                if (wish_list_selected < BucketsLogic.getInstance().getWishlist().size()) {
                    wish_list_hList.setSelection(wish_list_selected);

                }

                // Same behaviour as the wish-list handler in updateData: bought or wrapped
                // products open the redeem URL, anything else opens gift status.
                wish_list_hList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                        ListProduct current = adapterWishList.getItem(position);
                        wish_list_selected = position;
                        GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_gift_buckets),
                                getString(R.string.action_select),
                                "list: " + getString(R.string.label_my_wish_list) + " productTitle: " +
                                        (TextUtils.isEmpty(current.ProductUserTitle) ? current.Products.ProductTitle :
                                                current.ProductUserTitle));
                        LogicStack.getInstance().startCameFromMyWishListFromLogType();

                        // If the product is bought or wrapped, the redeem option needs to be shown, and not the redeem logic.
                        if ((current.ListProductStatus == Defines.ListProductStatus.BOUGHT.getId()) ||
                                (current.ListProductStatus == Defines.ListProductStatus.WRAPPED.getId())) {
                            String sRedeemRrl = current.RedeemUrl;
                            ((CyterixMainActivity) mContext).openWebViewFragment(sRedeemRrl, "");
                        } else {
                            LogicStack.getInstance().startGiftStatusCameFromMyWishListLogic(current);
                            ((CyterixMainActivity) getActivity()).openGiftStatusFragment();
                        }
                    }
                });
            }

            // Rebuilt the same way as the wish strip, with no gravity set on this strip.
            if (BucketsLogic.getInstance().getOtherList() != null) {
                this.no_other_layout.setVisibility(View.GONE);
                if (wish_other_hList != null) {
                    other_gifts_container.removeView(wish_other_hList);
                }
                wish_other_hList = new HorzListView(mContext);
                wish_other_hList.setSpacing((int) Utils.convertDpToPixel(8f, getActivity()));
                other_gifts_container.addView(wish_other_hList);
                adapterOtherList = new NewBucketAdapter(mContext, BucketsLogic.getInstance().getOtherList());
                wish_other_hList.setAdapter(adapterOtherList);

                if (wish_other_selected < BucketsLogic.getInstance().getOtherList().size()) {
                    wish_other_hList.setSelection(wish_other_selected);
                }

                // As in updateData, the gift-status entry is pushed before the status check, so a
                // non-bought, non-wrapped tap leaves it on LogicStack and only shows the Toast.
                wish_other_hList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        ListProduct current = new ListProduct();
                        current = adapterOtherList.getItem(position);
                        wish_other_selected = position;
                        GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_gift_buckets),
                                getString(R.string.action_select),
                                "list: " + getString(R.string.label_gift_for_other_list) + " productTitle: " +
                                        (TextUtils.isEmpty(current.ProductUserTitle) ? current.Products.ProductTitle :
                                                current.ProductUserTitle));

                        LogicStack.getInstance().startCameFromGiftISent();

                        LogicStack.getInstance().startGiftStatusCameFromGiftsForOtherLogic(current);
                        if ((current.ListProductStatus == Defines.ListProductStatus.BOUGHT.getId()) ||
                                (current.ListProductStatus == Defines.ListProductStatus.WRAPPED.getId())) {
                            ((CyterixMainActivity) getActivity()).openGiftStatusFragment();
                        } else {
                            Toast.makeText(getActivity(), "product not Wrapped or bought status " + current.ListProductStatus, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }//end other list

            // Saved bucket rebuild; its handler starts the purchase flow rather than a status
            // view.
            if (BucketsLogic.getInstance().getWishSaved() != null) {
                this.no_saved_layout.setVisibility(View.GONE);

                if (wish_saved_hList != null) {
                    saved_container.removeView(wish_saved_hList);
                }
                wish_saved_hList = new HorzListView(mContext);
                wish_saved_hList.setSpacing((int) Utils.convertDpToPixel(8f, getActivity()));
                saved_container.addView(wish_saved_hList);
                adapterSavedList = new NewBucketAdapter(mContext, BucketsLogic.getInstance().getWishSaved());
                wish_saved_hList.setAdapter(adapterSavedList);

                if (wish_saved_selected < BucketsLogic.getInstance().getWishSaved().size()) {
                    wish_saved_hList.setSelection(wish_saved_selected);
                }

                wish_saved_hList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        //start purchase logic
                        ListProduct current = new ListProduct();
                        current = adapterSavedList.getItem(position);

                        // The source is set before the friend lookup and the stack reset, and
                        // clean() is not shown clearing it.
                        PurchaseTrackingLogic.getInstance().setSource(PurchaseTrackingLogic.PurchaseTrackingSource.BUCKET.getId(), "", "");
                        wish_saved_selected = position;
                        // Must come before clean() on the next line, or the previously picked
                        // friend is discarded along with the rest of LogicStack.
                        Friend returnedFriend = (Friend) LogicStack.getInstance().getObjectFromAnyLogic(Friend.class.getName());
                        LogicStack.getInstance().clean();
                        GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_gift_buckets),
                                getString(R.string.action_select),
                                "list: " + getString(R.string.label_my_save_list) + " productTitle: " +
                                        (TextUtils.isEmpty(current.ProductUserTitle) ? current.Products.ProductTitle :
                                                current.ProductUserTitle));

                        if (returnedFriend != null) {
                            LogicStack.getInstance().startPikedFriend(returnedFriend);
                        }
                        // No item source is set here, unlike the saved-list handler built in
                        // updateData.
                        LogicStack.getInstance().startBucketsLogic(current);
                        ((CyterixMainActivity) getActivity()).openProductDetailsScreen();
                    }
                });
            }//end saved list

        }
        // Runs for both null and non-null results, so every completed fetch ends with the progress
        // dialog dismissed when the activity is still attached.
        if (getActivity() != null) {
            ((CyterixMainActivity) getActivity()).dismissProgressDialog();
        }
    }

    @Override
    protected void setActionBarRightButton() {
    }

    @Override
    protected void setActionBarTitle() {

    }

    /**
     * Dismisses any progress dialog still up, since a result arriving after the fragment stops
     * would otherwise be the only thing to close it.
     */
    @Override
    public void onStop() {
        if (getActivity() != null) {
            ((CyterixMainActivity) getActivity()).dismissProgressDialog();
        }
        // Each adapter is checked for null because any of the three buckets may never have been
        // rendered, for example when the fetch failed or returned null.
        if (adapterWishList != null) {
            adapterWishList.stopImageDownloader();
        }
        if (adapterSavedList != null) {
            adapterSavedList.stopImageDownloader();
        }
        if (adapterOtherList != null) {
            adapterOtherList.stopImageDownloader();
        }
        super.onStop();
    }

    @Override
    protected void setSharing() {
    }

    /**
     * Sends a button event with the catalog label to analytics; nothing else is done.
     */
    private void rightButtonAction() {
        GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_gift_buckets),
                getString(R.string.action_button),
                getString(R.string.label_catalog));
    }

    /**
     * All typefaces are set inside one try, so the first failure, such as a missing title view or
     * a null activity, skips every assignment after it without any log.
     */
    @Override
    protected void setFonts(View v) {
        // The link views use the regular weight, the empty-state texts the light weight and the
        // three section titles the bold weight.
        try {
            this.no_others_link.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));
            this.no_saved_link.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));

            this.no_wish_list_text.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_LIGHT));
            this.no_others_text.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_LIGHT));
            this.no_saved_text.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_LIGHT));

            // The section titles are looked up from the given view, not kept in fields, so v must
            // be the view inflated in onCreateView.
            TextView wishListTitle = (TextView)v.findViewById(R.id.wishlist_title);
            wishListTitle.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_BOLD));

            TextView saved_title = (TextView)v.findViewById(R.id.saved_title);
            saved_title.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_BOLD));

            TextView others_title = (TextView)v.findViewById(R.id.others_title);
            others_title.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_BOLD));
        } catch (Exception e) {

        }
    }

    @Override
    public int getScreenNameRes() {
        return SCREEN_NAME_RES;
    }

    /**
     * Builds a two-button share dialog from the server message keyed "B6", falling back to fixed
     * English texts; it is stored in shareDialog but not shown here.
     */
    public void ShowShareDialog() {

        Message msg;

        // The fallback is used only when the lookup throws, for example when getMessages() returns
        // null; a map that just lacks the key yields null and no fallback.
        try {
            msg = MessagesLogic.getInstance().getMessages().get("B6");

        } catch (Exception e) {
            // A plain Message with title, content and both button labels filled in, so the dialog
            // always has texts to show on this path.
            msg = new Message();
            msg.MessageTitle = "Share";
            msg.MessageContent = "Share";
            msg.CancelButtonText = "Cancel";
            msg.OKButtonText = "Ok";
        }

        // Both buttons only dismiss the dialog; no sharing action is attached to either.
        CyterixDialogV2.onClickDialogButton okBtn = new CyterixDialogV2.onClickDialogButton() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        };
        CyterixDialogV2.onClickDialogButton cancelBtn = new CyterixDialogV2.onClickDialogButton() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        };


        // The two zero arguments and the third callback are passed as the dialog factory expects;
        // that callback also only dismisses the dialog.
        shareDialog = CyterixDialogV2.getInstance(getActivity()).createTwoButtonsDialog(0,
                msg.MessageTitle,
                msg.MessageContent,
                msg.OKButtonText,
                okBtn,
                msg.CancelButtonText,
                cancelBtn,
                0, new CyterixDialogV2.onClickDialogButton() {
                    @Override
                    public void onClick(View v) {
                        shareDialog.dismiss();
                    }
                });

        // Returning false marks no key event as consumed, so the dialog's default key handling,
        // such as back, still runs.
        shareDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }
}
