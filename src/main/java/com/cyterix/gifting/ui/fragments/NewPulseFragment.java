/*
 * Shows one event's products in a two-column staggered grid and narrows them with a side drawer of
 * store, age, gender and price filters, plus the activity's shared search box. The product list
 * comes from one of three places: the base list or search results already cached in PulseManager
 * and CatalogLogic, or a Volley GET whose JSON Gson parses into a PulseItemNew. filter() then runs
 * the source list through three stages (selected stores, required tag ids in tempList, the range
 * bar's price limits) and passes the survivors to the adapter. Selections live in the clicked
 * flags on the store and filter items and in tempList and tempListStore, while the singletons keep
 * the mode flags, search text, price limits and last clicked position across view rebuilds.
 * initDrawer must run before filter(), which reads rangebar1.
 */
package com.cyterix.gifting.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.cyterix.R;
import com.cyterix.gifting.logic.CatalogLogic;
import com.cyterix.gifting.logic.LogicStack;
import com.cyterix.gifting.logic.PulseManager;
import com.cyterix.gifting.logic.PurchaseTrackingLogic;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.AgeFilterItem;
import com.cyterix.gifting.network.items.EventsData;
import com.cyterix.gifting.network.items.GenderFilterItem;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.PriceFilterItem;
import com.cyterix.gifting.network.items.PulseItem;
import com.cyterix.gifting.network.items.PulseItemNew;
import com.cyterix.gifting.network.items.StoreItem;
import com.cyterix.gifting.network.items.User;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.ui.adapters.PulseAdapterNew;
import com.cyterix.gifting.ui.adapters.StoreFilterAdapter;
import com.cyterix.gifting.ui.fragments.base.BaseCyterixFragment;
import com.cyterix.gifting.util.Defines;
import com.cyterix.gifting.util.RangeBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewPulseFragment extends BaseCyterixFragment {
    private RecyclerView listView;
    private StoreFilterAdapter storeFilterAdapter;
    private RelativeLayout contenair;
    private RelativeLayout koki;
    private LinearLayout layout_age_contenair;
    private LinearLayout layout_gender_contenair;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private TextView txt__noresult_1;
    private TextView title_store_name;
    private TextView txt__noresult_2;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    private RelativeLayout noresult_layout;
    private TextView txt_title_new_pulse_screen;
    private TextView txt_title_new_pulse_screen2;
    private ImageView img_store_logo;
    private ListView listView_stores;
    private View viewHeader;
    private TextView txt_done;
    private ImageView filter_btn;
    private TextView txt_age;
    private TextView txt_budget;
    private TextView txt_gender;
    private RangeBar rangebar1;
    /**
     * Last stage of filter(): products that pass the store, tag and price checks. It is rebuilt on
     * every call and handed to the adapter.
     */
    ArrayList<PulseItem> productItemArrayListFilteredByPrices = new ArrayList<>();
    ArrayList<PulseItem> productItemsFromSearch;
    /**
     * Middle stage of filter(): products from the store stage whose ProductTags contain every id
     * in tempList.
     */
    ArrayList<PulseItem> productItemArrayList = new ArrayList<>();
    /**
     * First stage of filter(). In the all-stores case this field is assigned the PulseManager list
     * itself rather than a copy of it.
     */
    ArrayList<PulseItem> productItemArrayListStores = new ArrayList<>();
    /**
     * Tag ids that every shown product must carry. A selected age item adds all of its ids and a
     * selected gender item adds one Value, so the same id can appear twice. The null check in
     * onCreateView keeps this list when the same fragment instance builds a new view.
     */
    private ArrayList<Integer> tempList;
    /**
     * Ids of the ticked stores. onCreateView replaces it with an empty list, and initDrawer then
     * refills it from the stores' clicked flags.
     */
    private ArrayList<Integer> tempListStore;
    private PulseAdapterNew pulseAdapter;
    private DrawerLayout mDrawerLayout;
    /**
     * Parallel to rangeBarValues: the label and the price value at the same index describe one
     * stop on the range bar.
     */
    ArrayList<String> rangeBarText;
    ArrayList<Integer> rangeBarValues;
    /**
     * Event type id, display name and background image url, all read from the fragment arguments
     * in onCreateView. The id goes into the event data request.
     */
    private String typeId = "";
    private String name = "";
    /**
     * Event data behind the drawer and the store list. It is replaced by CatalogLogic's cached
     * copy or by the freshly parsed response.
     */
    private PulseItemNew pulseItemNew = new PulseItemNew();
    /**
     * True when no store restriction applies. filter() uses the whole source list only when this
     * is true and tempListStore is empty.
     */
    private boolean AllStoresCliked = true;
    private String url_bg;
    /**
     * Kept in a field so that onDestroyView can detach the same watcher instance from the
     * activity's search box.
     */
    private TextWatcher searchWatcher;

    /**
     * Restores the saved search text and picks the trailing search icon. When the box is empty,
     * getIconSearch(true) gets the magnifier; otherwise getIconSearch(false) gets the "x". The
     * same steps run in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (((CyterixMainActivity) getActivity()).getIconSearch(((CyterixMainActivity) getActivity()).isSearchIcon()) != null) {
            if (((CyterixMainActivity) getActivity()).getSearchEdittext() != null) {
                // Setting the text fires searchWatcher. A non-empty value only switches the icon
                // there, so the current results are left alone.
                if (!TextUtils.isEmpty(PulseManager.getInstance().getEdittextsearchValue())) {
                    ((CyterixMainActivity) getActivity()).getSearchEdittext().setText(PulseManager.getInstance().getEdittextsearchValue());
                }
                if (TextUtils.isEmpty(((CyterixMainActivity) getActivity()).getSearchEdittext().getText().toString())) {
                    ((CyterixMainActivity) getActivity()).getIconSearch(false).setImageResource(android.R.color.transparent);
                    ((CyterixMainActivity) getActivity()).getIconSearch(true).setImageResource(R.drawable.search_icon);
                } else {
                    ((CyterixMainActivity) getActivity()).getIconSearch(false).setImageResource(android.R.color.transparent);
                    ((CyterixMainActivity) getActivity()).getIconSearch(false).setImageResource(R.drawable.x);
                }

            } else {
                ((CyterixMainActivity) getActivity()).getIconSearch(false).setImageResource(android.R.color.transparent);
                ((CyterixMainActivity) getActivity()).getIconSearch(false).setImageResource(R.drawable.x);
            }
        }


    }

    /**
     * Builds a Basic Authorization header value. A non-empty password on a user whose type is not
     * facebook gives "name:password". Otherwise the Facebook token alone is used when there is
     * one, and if not, just the name, or "" when the name is null. Example: "user" and "pass"
     * become "user:pass", which Base64 turns into "dXNlcjpwYXNz", giving "Basic dXNlcjpwYXNz".
     */
    private static String getBasicAuthenticationValue(String username,
                                                      String password) {


        String uname = "";
        String pass = "";

        if (username != null) {
            uname = username;
        }
        // A null or empty password never reaches getUser(), so the user type is checked only when
        // a password is present.
        if (password != null && !TextUtils.isEmpty(password) && UserLogic.getInstance().getUser().getUserType().getId() != User.UserType.facebook.getId()) {
            pass = password;
            if (password != null) {
                uname += (":" + pass);
            }
        } else {
            // On this path the token replaces the whole credential string, with no colon and no
            // name.
            String fbToken = UserLogic.getInstance().getFBToken();
            if (fbToken != null) {
                uname = fbToken;
            }
        }

        // URL_SAFE writes '-' and '_' where standard Base64 has '+' and '/', and NO_WRAP keeps the
        // result on one line with no line breaks.
        String result = Base64.encodeToString(uname.getBytes(),
                Base64.NO_WRAP | Base64.URL_SAFE);

        result = "Basic " + result;

        return result.trim();


    }


    /**
     * Click handler for product cards. It builds a ListProduct for the product pager, records the
     * position and shipping rule in CatalogLogic, sends a tracking call, and opens the details
     * screen.
     */
    private View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked card is a direct child of the RecyclerView, so its child position is
            // also the index into the adapter.
            int itemPosition = listView.getChildPosition(view);
            PulseItem productItem = (PulseItem) pulseAdapter.getItem(itemPosition);

            ListProduct itemToStartProductPager = new ListProduct();

            // Starts with the STRING_TYPE id. A numeric product id such as "1234" replaces it; a
            // value such as "A12" fails to parse, keeps the default, and is carried in
            // ProductIdAsString instead.
            int trueId = Defines.ProductIdType.STRING_TYPE.getId();
            try {
                trueId = Integer.parseInt(productItem.getProductId());
            } catch (Exception e) {
                itemToStartProductPager.ProductIdAsString = productItem.getProductId();
            }

            itemToStartProductPager.Products.ProductId = trueId;
            itemToStartProductPager.ResultType = productItem.getResultType();
            if (itemToStartProductPager.Products != null)
                itemToStartProductPager.Products.ProductType = productItem.getResultType();

            // The pager data is handed over before openProductDetailsScreen at the end of this
            // handler, so the details screen starts with it in place.
            LogicStack.getInstance().startPulseLogic(itemToStartProductPager, false, true);

            // onCreateView reads this position back and scrolls the grid to it when the user
            // returns.
            CatalogLogic.getInstance().setPositionofPulseList(itemPosition);

            // Takes ShippingMandatory from the first store whose StoreId matches the product. It
            // reads the cached event data when there is some and this fragment's copy otherwise;
            // when no store matches, the flag is left unchanged.
            if (CatalogLogic.getInstance().getPulseItemNew() != null) {
                for (StoreItem temp : CatalogLogic.getInstance().getPulseItemNew().Stores) {
                    if (temp.StoreId == productItem.StoreId) {
                        CatalogLogic.getInstance().setIsShippingMandatory(temp.ShippingMandatory);
                        break;
                    }
                }
            } else {
                for (StoreItem temp : pulseItemNew.Stores) {
                    if (temp.StoreId == productItem.StoreId) {
                        CatalogLogic.getInstance().setIsShippingMandatory(temp.ShippingMandatory);
                        break;
                    }
                }
            }
            CatalogLogic.getInstance().setEventTypeID(CatalogLogic.getInstance().getPulseItemNew().GiftItEventTypeId);

            // An empty search box sends item source 3 and a non-empty one sends 4. The box text
            // goes along with the tracking call in both cases.
            if (TextUtils.isEmpty(((CyterixMainActivity) getActivity()).getSearchEdittext().getText().toString())) {
                LogicStack.getInstance().setItemSource(3);
                PurchaseTrackingLogic.getInstance().newSendDetailsToServer(_handler, 3, 4, itemToStartProductPager.Products.ProductId, ((CyterixMainActivity) getActivity()).getSearchEdittext().getText().toString());
            } else {
                LogicStack.getInstance().setItemSource(4);
                PurchaseTrackingLogic.getInstance().newSendDetailsToServer(_handler, 4, 4, itemToStartProductPager.Products.ProductId, ((CyterixMainActivity) getActivity()).getSearchEdittext().getText().toString());
            }


            // In search mode the text is saved so the search box can be refilled when this screen
            // is shown again.
            if (PulseManager.getInstance().ispulseItemsFromSearch()) {
                PulseManager.getInstance().setEdittextsearchValue(((CyterixMainActivity) getActivity()).getSearchEdittext().getText().toString());
            }

            ((CyterixMainActivity) getActivity()).openProductDetailsScreen();

        }
    };

    @Override
    protected void setActionBarTitle() {

    }

    @Override
    protected void setActionBarRightButton() {

    }


    @Override
    public int getScreenNameRes() {
        return 0;
    }

    @Override
    protected void setSharing() {

    }

    @Override
    protected void setFonts(View view) {

    }

    /**
     * The search box belongs to the activity and outlives this view. Removing the watcher here
     * stops an old one from running against a destroyed view when the text changes later.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((CyterixMainActivity) getActivity()).getSearchEdittext().removeTextChangedListener(searchWatcher);
    }

    /**
     * Inflates the screen, then fills the grid from the cached base list, from cached search
     * results, or from a network fetch. After that it wires the background image, drawer, search
     * watcher, search icon and keyboard search action.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_pulse_screen, container, false);

        // The fragment needs arguments: getString on a null bundle throws, so the creator must
        // always pass typeId, name and url_bg.
        Bundle bundle = getArguments();
        typeId = bundle.getString("typeId");
        name = bundle.getString("name");
        url_bg = bundle.getString("url_bg");
        // Created only once per fragment instance, so selected tag ids survive a rebuild of the
        // view.
        if (tempList == null) {
            tempList = new ArrayList<>();
        }
        // Always a new list; initDrawer adds back the ids of stores still flagged clicked.
        tempListStore = new ArrayList<>();
        txt_title_new_pulse_screen = (TextView) view.findViewById(R.id.txt_title_new_pulse_screen);
        txt_title_new_pulse_screen2 = (TextView) view.findViewById(R.id.txt_title_new_pulse_screen2);
        txt__noresult_1 = (TextView) view.findViewById(R.id.txt__noresult_1);
        txt__noresult_2 = (TextView) view.findViewById(R.id.txt__noresult_2);
        listView = (RecyclerView) view.findViewById(R.id.list_view);
        // Two columns, scrolling vertically, with each card keeping its own height.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        listView.setLayoutManager(staggeredGridLayoutManager);
        contenair = (RelativeLayout) view.findViewById(R.id.contenair);
        noresult_layout = (RelativeLayout) view.findViewById(R.id.noresult_layout);
        koki = (RelativeLayout) view.findViewById(R.id.koki);
        txt__noresult_1.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_LIGHT));
        txt__noresult_2.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_LIGHT));
        txt_title_new_pulse_screen.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_MEDIUM));
        txt_title_new_pulse_screen2.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_MEDIUM_ITALIC));
        txt_title_new_pulse_screen2.setText(name);

        // Shared by both logo preloads below. It clears the target before loading, scales to the
        // exact size, decodes as RGB_565 (two bytes per pixel), and caches in memory.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory()
                .build();

        // ImageLoader is a process-wide singleton, so it is set up only when no earlier screen has
        // done it.
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited())
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // Keeps the keyboard visible and pans the window instead of resizing it, so the grid
        // layout does not jump while the user types.
        updateWindowSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (((CyterixMainActivity) getActivity()).getIconSearch(((CyterixMainActivity) getActivity()).isSearchIcon()) != null) {
            if (((CyterixMainActivity) getActivity()).getSearchEdittext() != null) {
                if (TextUtils.isEmpty(((CyterixMainActivity) getActivity()).getSearchEdittext().getText().toString())) {
                    ((CyterixMainActivity) getActivity()).getIconSearch(false).setImageResource(android.R.color.transparent);
                    ((CyterixMainActivity) getActivity()).getIconSearch(true).setImageResource(R.drawable.search_icon);
                } else {
                    ((CyterixMainActivity) getActivity()).getIconSearch(false).setImageResource(android.R.color.transparent);
                    ((CyterixMainActivity) getActivity()).getIconSearch(false).setImageResource(R.drawable.x);
                }


                // Refills the box with the saved search text. Like onResume, this also fires the
                // watcher if it has already been attached.
                try {
                    if (!TextUtils.isEmpty(PulseManager.getInstance().getEdittextsearchValue())) {
                        ((CyterixMainActivity) getActivity()).getSearchEdittext().setText(PulseManager.getInstance().getEdittextsearchValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                ((CyterixMainActivity) getActivity()).getIconSearch(false).setImageResource(android.R.color.transparent);
                ((CyterixMainActivity) getActivity()).getIconSearch(false).setImageResource(R.drawable.x);
            }
        }

        // Base mode: reuse the event data and product list kept from an earlier load, so returning
        // from the product screen needs no new request.
        if (PulseManager.getInstance().isiPulseItemsBase()) {
            pulseItemNew = CatalogLogic.getInstance().getPulseItemNew();
            initDrawer(view, CatalogLogic.getInstance().getPulseItemNew());
            pulseAdapter = new PulseAdapterNew(PulseManager.getInstance().getPulseItemsBase(), CatalogLogic.getInstance().getPulseItemNew().Stores, getActivity(), mItemClick);


            listView.setAdapter(pulseAdapter);
            listView.clearFocus();
            // Scrolls back to the last clicked card. The scroll is posted 200 ms later so that it
            // runs after the new adapter has laid out its items.
            if (CatalogLogic.getInstance().getPositionofPulseList() != Defines.NO_VALUE) {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.requestFocusFromTouch();
                        listView.smoothScrollToPosition(CatalogLogic.getInstance().getPositionofPulseList());
                    }
                }, 200);
            }
            try {
                // Applies the restored selections: stores from the clicked flags, tags from
                // tempList, and the price limits saved in CatalogLogic.
                filter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (PulseManager.getInstance().ispulseItemsFromSearch()) {
            ((CyterixMainActivity) getActivity()).getSearchEdittext().setText(PulseManager.getInstance().getEdittextsearchValue());
            // Search mode: the saved query is already back in the box, and the grid is built from
            // the cached search results with the same drawer and scroll restore as base mode.
            pulseItemNew = CatalogLogic.getInstance().getPulseItemNew();
            initDrawer(view, CatalogLogic.getInstance().getPulseItemNew());
            pulseAdapter = new PulseAdapterNew(PulseManager.getInstance().getPulseItemsFromSearch(), CatalogLogic.getInstance().getPulseItemNew().Stores, getActivity(), mItemClick);
            listView.setAdapter(pulseAdapter);
            listView.clearFocus();
            if (CatalogLogic.getInstance().getPositionofPulseList() != Defines.NO_VALUE) {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollToPosition(CatalogLogic.getInstance().getPositionofPulseList());
                    }
                }, 200);
            }
            try {
                filter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Nothing is cached, so this event's data is fetched. The event type id from the
            // arguments goes at the end of the query string.
            EventsData eventsData = new EventsData();
            if ("GiftApp".equals("PartnerApp")) {
                eventsData.siteId = "8";
            } else if ("GiftApp".equals("GiftApp")) {
                eventsData.siteId = "9";
            }
            eventsData.eventTypeId = typeId;
            final String GET_EVENT_DATA1 = "GetEventDataApp?siteId=8&eventTypeId=";
            final String GET_EVENT_DATA2 = "GetEventDataApp?siteId=9&eventTypeId=";
            String URL = "";
            if ("GiftApp".equals("PartnerApp")) {
                URL = GET_EVENT_DATA1 + eventsData.eventTypeId;
            } else if ("GiftApp".equals("GiftApp")) {
                URL = GET_EVENT_DATA2 + eventsData.eventTypeId;
            }

            ((CyterixMainActivity) getActivity()).showProgressDialog();
            Log.e("pulse", "Start pulse");

            // A new request queue is created for each fetch, and the full URL is PULSE_BASE_URL
            // followed by the query path.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            String apiOldPulse = Defines.PULSE_BASE_URL;
            String API = apiOldPulse + URL;
            StringRequest postRequest = new StringRequest(Request.Method.GET, API,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog is closed before the visibility check, so it does not
                            // stay open when the response is dropped.
                            try {
                                ((CyterixMainActivity) getActivity()).dismissProgressDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The response is ignored when the fragment is no longer visible,
                            // because its views may be gone.
                            if (!isVisible()) {
                                Log.e("koko", "notViuSible abort response");
                                return;
                            }

                            Log.e("pulse", "Ended pulse");

                            Gson gson = new Gson();
                            // Gson maps the JSON body onto PulseItemNew. The result is stored in
                            // CatalogLogic and PulseManager so later views reuse it, and the mode
                            // is switched to base.
                            pulseItemNew = gson.fromJson(response, PulseItemNew.class);
                            CatalogLogic.getInstance().setPulseItemNew(pulseItemNew);
                            PulseManager.getInstance().setiPulseItemsBase(true);
                            PulseManager.getInstance().setIspulseItemsFromSearch(false);
                            PulseManager.getInstance().setPulseItemsBase(pulseItemNew.Products);
                            // preload the store logos into the image cache
                            for (int a = 0; a < pulseItemNew.Stores.size(); a++) {
                                // Starts loading both logo variants of every store into the cache.
                                // The listeners do nothing; only the caching matters.
                                imageLoader.loadImage(pulseItemNew.Stores.get(a).StoreLogoWhite, options, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                                imageLoader.loadImage(pulseItemNew.Stores.get(a).StoreLogo, options, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                            }
                            try {
                                // Checked again here because the logo loop above ran first.
                                // initDrawer builds the drawer from the new data, and the grid is
                                // shown only when the base list has items.
                                if (isVisible()) {

                                    initDrawer(getView(), pulseItemNew);


                                    if (PulseManager.getInstance().getPulseItemsBase() != null && !PulseManager.getInstance().getPulseItemsBase().isEmpty()) {
                                        pulseAdapter = new PulseAdapterNew(PulseManager.getInstance().getPulseItemsBase(), pulseItemNew.Stores, getActivity(), mItemClick);
                                        listView.setAdapter(pulseAdapter);
                                        listView.setVisibility(View.VISIBLE);
                                        noresult_layout.setVisibility(View.GONE);
                                    } else {
                                        listView.setVisibility(View.GONE);
                                        noresult_layout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception ex) {
                                Log.d("koko", "hello from big error");
                                ex.printStackTrace();
                            }
                            try {
                                // Runs after the drawer exists so the range bar's default budget
                                // limits apply to the first list shown.
                                filter();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the error is logged and the dialog is closed. The grid and drawer
                    // stay as they are.
                    Log.d("ERROR", "error => " + error.toString());
                    try {
                        ((CyterixMainActivity) getActivity()).dismissProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers sent with every event data request: JSON content and accept types,
                    // no caching, Source "3", and Basic authorization built from the current user.
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    params.put("Accept", "application/json");
                    params.put("Cache-Control", "no-cache");
                    params.put("Source", "3");
                    params.put("Authorization", getBasicAuthenticationValue(UserLogic.getInstance().getUser().UserName, UserLogic.getInstance().getUser().Password));

                    return params;
                }
            };

            // Adding the request to the queue starts it. The response arrives through the
            // listeners above.
            requestQueue.add(postRequest);


        }

        // Picasso loads the event background from the url passed in the arguments.
        ImageView testImage = (ImageView) view.findViewById(R.id.testImage);
        Picasso.with(getActivity())
                .load(url_bg)
                .into(testImage);
        ((CyterixMainActivity) getActivity()).changeFrameContentPadding(false);
        // Must be found before the drawer listener below is set and before filter() calls
        // closeDrawers.
        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawerLayout);
        ((CyterixMainActivity) getActivity()).setPulseStatusBar(mDrawerLayout);
        ((CyterixMainActivity) getActivity()).getSearchEdittext().addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied box returns to the base list. Stores, price range, age and gender
                // chips and both id lists are reset, and filter() runs again. A non-empty box only
                // switches the icon to "x".
                if (TextUtils.isEmpty(s.toString())) {
                    PulseManager.getInstance().setiPulseItemsBase(true);
                    ((CyterixMainActivity) getActivity()).getIconSearch(false).setImageResource(android.R.color.transparent);
                    ((CyterixMainActivity) getActivity()).getIconSearch(true).setImageResource(R.drawable.search_icon);
                    PulseManager.getInstance().setIspulseItemsFromSearch(false);
                    PulseManager.getInstance().setEdittextsearchValue("");
                    // When the event data has no store list, the whole reset is skipped.
                    if (pulseItemNew.Stores != null) {
                        for (int i = 0; i < pulseItemNew.Stores.size(); i++) {
                            pulseItemNew.Stores.get(i).clicked = false;
                        }
                        AllStoresCliked = true;
                        title_store_name.setTextColor(getResources().getColor(R.color.white));
                        viewHeader.setBackgroundColor(getResources().getColor(R.color.purple_new));
                        img_store_logo.setImageResource(R.drawable.stores_white_icon);
                        storeFilterAdapter.notifyDataSetChanged();
                        // Rebuilds the range bar from PriceFilter and moves the thumbs to the
                        // event's default minimum and maximum budget values.
                        rangeBarText = new ArrayList<>();
                        rangeBarValues = new ArrayList<>();
                        for (PriceFilterItem priceFilterItem : pulseItemNew.PriceFilter) {
                            rangeBarText.add(priceFilterItem.DisplayText);
                            rangeBarValues.add(priceFilterItem.Value);
                        }
                        rangebar1.setTextsAndValues(rangeBarText.toArray(new String[rangeBarText.size()]), buildIntArray(rangeBarValues));
                        rangebar1.setIndexes(rangeBarValues.indexOf(pulseItemNew.DefaultMinBudgetTagValue), rangeBarValues.indexOf(pulseItemNew.DefaultMaxBudgetTagValue));

                        // The age chips are rebuilt from scratch, all shown unclicked, with click
                        // handlers that add or remove the item's tag ids.
                        if (!pulseItemNew.AgeFilter.isEmpty()) {

                            try {
                                layout_age_contenair.removeAllViews();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            for (int i = 0; i < pulseItemNew.AgeFilter.size(); i++) {
                                final AgeFilterItem item = pulseItemNew.AgeFilter.get(i);
                                View textAgeItemView = LayoutInflater.from(getActivity()).inflate(R.layout.age_filter_item, null);
                                final TextView textView = (TextView) textAgeItemView.findViewById(R.id.text_age_item);
                                textView.setText(item.DisplayText);
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (item.clicked) {
                                            removeAgeFilter(item.getIntegerArray());
                                            item.clicked = false;
                                            setBackgroundUnClicked(pulseItemNew.AgeFilter.size(), textView);
                                            textView.setTextColor(getResources().getColor(R.color.filter_grey));
                                        } else {
                                            item.clicked = true;

                                            tempList.addAll(item.getIntegerArray());
                                            setBackgroundClicked(pulseItemNew.AgeFilter.size(), textView);
                                            textView.setTextColor(getResources().getColor(R.color.white));
                                        }
                                    }
                                });
                                // Drops this item's ids from tempList before the flag is cleared.
                                // tempList is cleared below in any case.
                                removeAgeFilter(item.getIntegerArray());
                                item.clicked = false;
                                setBackgroundUnClicked(pulseItemNew.AgeFilter.size(), textView);
                                textView.setTextColor(getResources().getColor(R.color.filter_grey));
                                layout_age_contenair.addView(textAgeItemView);
                                ((LinearLayout.LayoutParams) textAgeItemView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                                ((LinearLayout.LayoutParams) textAgeItemView.getLayoutParams()).weight = 1;

                            }
                        }
                        // The gender chips are rebuilt the same way; each one holds a single tag
                        // value.
                        if (!pulseItemNew.GenderFilter.isEmpty()) {
                            try {
                                layout_gender_contenair.removeAllViews();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            for (int i = 0; i < pulseItemNew.GenderFilter.size(); i++) {
                                final GenderFilterItem item = pulseItemNew.GenderFilter.get(i);


                                View textGenderItemView = LayoutInflater.from(getActivity()).inflate(R.layout.gender_filter_item, null);
                                final TextView textView = (TextView) textGenderItemView.findViewById(R.id.text_gender_item);
                                textView.setText(item.DisplayText);


                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (item.clicked) {
                                            item.clicked = false;
                                            setBackgroundUnClicked(pulseItemNew.GenderFilter.size(), textView);
                                            textView.setTextColor(getResources().getColor(R.color.filter_grey));
                                            removefilter(item.Value);

                                        } else {
                                            item.clicked = true;
                                            tempList.add(item.Value);
                                            setBackgroundClicked(pulseItemNew.GenderFilter.size(), textView);
                                            textView.setTextColor(getResources().getColor(R.color.white));
                                        }
                                    }
                                });
                                item.clicked = false;
                                setBackgroundUnClicked(pulseItemNew.GenderFilter.size(), textView);
                                textView.setTextColor(getResources().getColor(R.color.filter_grey));
                                removefilter(item.Value);


                                layout_gender_contenair.addView(textGenderItemView);
                                ((LinearLayout.LayoutParams) textGenderItemView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                                ((LinearLayout.LayoutParams) textGenderItemView.getLayoutParams()).weight = 1;
                            }
                        }
                        // No tag or store selection is left, so filter() sees only the default
                        // price range.
                        tempList.clear();
                        tempListStore.clear();

                        // The adapter gets the full base list before filtering. filter() then
                        // replaces it with the range-limited subset, or hides the grid when
                        // nothing is left.
                        pulseAdapter.setList(PulseManager.getInstance().getPulseItemsBase(), pulseItemNew.Stores);
                        try {
                            filter();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    ((CyterixMainActivity) getActivity()).getIconSearch(false).setImageResource(android.R.color.transparent);
                    ((CyterixMainActivity) getActivity()).getIconSearch(false).setImageResource(R.drawable.x);
                }
            }
        });
        ((CyterixMainActivity) getActivity()).getIconSearch(((CyterixMainActivity) getActivity()).isSearchIcon()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while the icon shows "x". setText("") already runs the watcher's
                // reset; the steps below then reset the stores, range bar, chips and id lists
                // again and call filter().
                if (!((CyterixMainActivity) getActivity()).isSearchIcon()) {
                    ((CyterixMainActivity) getActivity()).getSearchEdittext().setText("");
                    PulseManager.getInstance().setiPulseItemsBase(true);
                    PulseManager.getInstance().setIspulseItemsFromSearch(false);
                    PulseManager.getInstance().setEdittextsearchValue("");

                    for (int i = 0; i < pulseItemNew.Stores.size(); i++) {
                        pulseItemNew.Stores.get(i).clicked = false;
                    }
                    AllStoresCliked = true;
                    title_store_name.setTextColor(getResources().getColor(R.color.white));
                    viewHeader.setBackgroundColor(getResources().getColor(R.color.purple_new));
                    img_store_logo.setImageResource(R.drawable.stores_white_icon);
                    storeFilterAdapter.notifyDataSetChanged();
                    rangeBarText = new ArrayList<>();
                    rangeBarValues = new ArrayList<>();
                    for (PriceFilterItem priceFilterItem : pulseItemNew.PriceFilter) {
                        rangeBarText.add(priceFilterItem.DisplayText);
                        rangeBarValues.add(priceFilterItem.Value);
                    }
                    rangebar1.setTextsAndValues(rangeBarText.toArray(new String[rangeBarText.size()]), buildIntArray(rangeBarValues));
                    rangebar1.setIndexes(rangeBarValues.indexOf(pulseItemNew.DefaultMinBudgetTagValue), rangeBarValues.indexOf(pulseItemNew.DefaultMaxBudgetTagValue));
                    // The base list goes to the adapter before the chips are rebuilt; filter() at
                    // the end narrows it.
                    pulseAdapter.setList(PulseManager.getInstance().getPulseItemsBase(), pulseItemNew.Stores);

                    if (!pulseItemNew.AgeFilter.isEmpty()) {


                        try {
                            layout_age_contenair.removeAllViews();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < pulseItemNew.AgeFilter.size(); i++) {
                            final AgeFilterItem item = pulseItemNew.AgeFilter.get(i);


                            View textAgeItemView = LayoutInflater.from(getActivity()).inflate(R.layout.age_filter_item, null);
                            final TextView textView = (TextView) textAgeItemView.findViewById(R.id.text_age_item);
                            textView.setText(item.DisplayText);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (item.clicked) {
                                        removeAgeFilter(item.getIntegerArray());
                                        item.clicked = false;
                                        setBackgroundUnClicked(pulseItemNew.AgeFilter.size(), textView);
                                        textView.setTextColor(getResources().getColor(R.color.filter_grey));
                                    } else {
                                        item.clicked = true;
                                        tempList.addAll(item.getIntegerArray());
                                        setBackgroundClicked(pulseItemNew.AgeFilter.size(), textView);
                                        textView.setTextColor(getResources().getColor(R.color.white));
                                    }
                                }
                            });
                            removeAgeFilter(item.getIntegerArray());
                            item.clicked = false;
                            setBackgroundUnClicked(pulseItemNew.AgeFilter.size(), textView);
                            textView.setTextColor(getResources().getColor(R.color.filter_grey));
                            layout_age_contenair.addView(textAgeItemView);
                            ((LinearLayout.LayoutParams) textAgeItemView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                            ((LinearLayout.LayoutParams) textAgeItemView.getLayoutParams()).weight = 1;

                        }

                    }
                    if (!pulseItemNew.GenderFilter.isEmpty()) {
                        try {
                            layout_gender_contenair.removeAllViews();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < pulseItemNew.GenderFilter.size(); i++) {
                            final GenderFilterItem item = pulseItemNew.GenderFilter.get(i);


                            View textGenderItemView = LayoutInflater.from(getActivity()).inflate(R.layout.gender_filter_item, null);
                            final TextView textView = (TextView) textGenderItemView.findViewById(R.id.text_gender_item);
                            textView.setText(item.DisplayText);


                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (item.clicked) {
                                        item.clicked = false;
                                        setBackgroundUnClicked(pulseItemNew.GenderFilter.size(), textView);
                                        textView.setTextColor(getResources().getColor(R.color.filter_grey));
                                        removefilter(item.Value);

                                    } else {
                                        item.clicked = true;
                                        tempList.add(item.Value);
                                        setBackgroundClicked(pulseItemNew.GenderFilter.size(), textView);
                                        textView.setTextColor(getResources().getColor(R.color.white));
                                    }
                                }
                            });
                            item.clicked = false;
                            setBackgroundUnClicked(pulseItemNew.GenderFilter.size(), textView);
                            textView.setTextColor(getResources().getColor(R.color.filter_grey));
                            removefilter(item.Value);


                            layout_gender_contenair.addView(textGenderItemView);
                            ((LinearLayout.LayoutParams) textGenderItemView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                            ((LinearLayout.LayoutParams) textGenderItemView.getLayoutParams()).weight = 1;
                        }
                    }
                    // Both selections are emptied before filtering, so only the store header state
                    // and the default price range apply.
                    tempList.clear();
                    tempListStore.clear();

                    try {
                        filter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        ((CyterixMainActivity) getActivity()).getSearchEdittext().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard's search key. A non-empty query resets the price range and
                // asks PulseManager for results, which come back in onNetDataDone. Returning true
                // marks the key as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (!TextUtils.isEmpty(((CyterixMainActivity) getActivity()).getSearchEdittext().getText().toString())) {
                        ((CyterixMainActivity) getActivity()).showProgressDialog();


                        // Moves the thumbs to the first and last PriceFilter values, the full
                        // range. PriceFilter must not be empty, or get(0) throws.
                        rangebar1.setIndexes(rangeBarValues.indexOf(pulseItemNew.PriceFilter.get(0).Value), rangeBarValues.indexOf(pulseItemNew.PriceFilter.get(pulseItemNew.PriceFilter.size() - 1).Value));


                        // The handler passed here gets the results, and onNetDataDone switches the
                        // grid to them.
                        PulseManager.getInstance().getNewPulseItemFromSearch(_handler, ((CyterixMainActivity) getActivity()).getSearchEdittext().getText().toString());
                        ((CyterixMainActivity) getActivity()).getSearchEdittext().clearFocus();
                    }
                    try {
                        // Hides the keyboard even for an empty query. getCurrentFocus can be null,
                        // and that case ends up in the catch.
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });

        // Hides the activity toolbar while the drawer is fully open and shows it again once the
        // drawer is closed.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                //Called when a drawer's position changes.
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                ((CyterixMainActivity) getActivity()).getToolbar().setVisibility(View.GONE);
                //Called when a drawer has settled in a completely open state.
                //The drawer is interactive at this point.
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                ((CyterixMainActivity) getActivity()).getToolbar().setVisibility(View.VISIBLE);
                //Called when a drawer has settled in a completely closed state.
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                //Called when the drawer motion state changes. The new state will be one of DrawerLayout.STATE_IDLE, DrawerLayout.STATE_DRAGGING or DrawerLayout.STATE_SETTLING.
            }
        });
        return view;
    }

    /**
     * Sets the window's soft input flags. The catch covers a call made when the fragment has no
     * activity, where getActivity() is null.
     */
    public void updateWindowSoftInputMode(int softInputFlags) {
        try {
            getActivity().getWindow().setSoftInputMode(softInputFlags);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Filters in three stages. Stores first: the whole list in the all-stores case, otherwise the
     * products of each selected store. Then tags: products carrying every id in tempList. Then
     * price: the range bar limits, inclusive. The drawer is closed and the grid scrolled to the
     * top even when a stage throws.
     */
    private void filter() {
        try {


            productItemArrayList = new ArrayList<>();
            productItemArrayListStores = new ArrayList<>();
            // The source list is the base list in base mode and the search results otherwise. With
            // no store ids and AllStoresCliked false, this list stays empty and the no-result
            // layout is shown.
            if (tempListStore.isEmpty() && AllStoresCliked) {
                productItemArrayListStores = PulseManager.getInstance().isiPulseItemsBase() ? PulseManager.getInstance().getPulseItemsBase() : PulseManager.getInstance().getPulseItemsFromSearch();
            } else {


                // The outer loop runs over the selected store ids, so products are grouped by the
                // order in which the stores were ticked.
                for (int i = 0; i < tempListStore.size(); i++) {
                    for (PulseItem productItem : PulseManager.getInstance().isiPulseItemsBase() ? PulseManager.getInstance().getPulseItemsBase() : PulseManager.getInstance().getPulseItemsFromSearch()) {
                        if (productItem.StoreId == tempListStore.get(i)) {
                            productItemArrayListStores.add(productItem);
                        }
                    }
                }
            }
            // containsAll passes when every selected id is present. With tempList [5, 12], tags
            // [3, 5, 12] pass and [5] fails; an empty tempList passes every product.
            for (PulseItem productItem : productItemArrayListStores) {
                if (productItem.ProductTags.containsAll(tempList)) {
                    productItemArrayList.add(productItem);
                }
            }
            productItemArrayListFilteredByPrices = new ArrayList<>();
            // The limits are saved in CatalogLogic so that initDrawer puts the thumbs back at the
            // same values when the view is rebuilt.
            int[] limits = rangebar1.getSelectedValues();
            CatalogLogic.getInstance().setLimits(limits);
            for (PulseItem pulseItem : productItemArrayList) {
                // Both ends are inclusive: with limits [50, 200], a price of 200 is kept and 201
                // is dropped.
                if (pulseItem.getPriceForSorting() >= limits[0] && pulseItem.getPriceForSorting() <= limits[1]) {
                    productItemArrayListFilteredByPrices.add(pulseItem);
                }
            }
            if (productItemArrayListFilteredByPrices.isEmpty()) {
                listView.setVisibility(View.GONE);
                noresult_layout.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                noresult_layout.setVisibility(View.GONE);
                pulseAdapter.setList(productItemArrayListFilteredByPrices, pulseItemNew.Stores);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Outside the try, so the drawer closes and the grid goes back to the top after every
        // filter run.
        mDrawerLayout.closeDrawers();
        listView.scrollToPosition(0);
    }

    /**
     * Unboxes the list into an int array of the same size and order for the range bar. A null
     * element would throw.
     */
    private int[] buildIntArray(List<Integer> integers) {
        final int[] ints = new int[integers.size()];
        int i = 0;
        for (Integer n : integers) {
            ints[i++] = n;
        }
        return ints;
    }

    /**
     * Finds the drawer views and builds the range bar, store list and age and gender chips from
     * the given event data. Visuals come from the existing clicked flags, so earlier selections
     * show again. It also sets AllStoresCliked and refills tempListStore.
     */
    private void initDrawer(View parent, final PulseItemNew pulseItemNew) {


        filter_btn = (ImageView) parent.findViewById(R.id.filter_btn);
        txt_done = (TextView) parent.findViewById(R.id.txt_done);

        txt_age = (TextView) parent.findViewById(R.id.txt_age);
        txt_gender = (TextView) parent.findViewById(R.id.txt_gender);
        txt_budget = (TextView) parent.findViewById(R.id.txt_budget);
        layout_age_contenair = (LinearLayout) parent.findViewById(R.id.layout_age_contenair);
        layout_gender_contenair = (LinearLayout) parent.findViewById(R.id.layout_gender_contenair);

        rangebar1 = (RangeBar) parent.findViewById(R.id.rangebar1);

        // The filter button runs the filter with no tracking call; the Done text below also sends
        // one.
        filter_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                filter();

            }
        });

        // PriceFilter order decides the order of the stops: text and value at index i become stop
        // i.
        rangeBarText = new ArrayList<>();
        rangeBarValues = new ArrayList<>();
        for (PriceFilterItem priceFilterItem : pulseItemNew.PriceFilter) {
            rangeBarText.add(priceFilterItem.DisplayText);
            rangeBarValues.add(priceFilterItem.Value);
        }
        rangebar1.setTextsAndValues(rangeBarText.toArray(new String[rangeBarText.size()]), buildIntArray(rangeBarValues));
        // Saved limits win over the event defaults. indexOf gives -1 when a value is not among
        // this event's price options, and that -1 goes to setIndexes as it is.
        if (CatalogLogic.getInstance().getLimits() != null) {
            rangebar1.setIndexes(rangeBarValues.indexOf(CatalogLogic.getInstance().getLimits()[0]), rangeBarValues.indexOf(CatalogLogic.getInstance().getLimits()[1]));
        } else {
            rangebar1.setIndexes(rangeBarValues.indexOf(pulseItemNew.DefaultMinBudgetTagValue), rangeBarValues.indexOf(pulseItemNew.DefaultMaxBudgetTagValue));
        }
        // Applies the filters, then sends a tracking call whose text comes from getFilterString(),
        // for example "gender=Male,budget-min=50,budget-max=200".
        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filter();
                PurchaseTrackingLogic.getInstance().newSendDetailsToServer(_handler, 0, 30, 0, getFilterString());

            }
        });

        // The store list starts with an "All Stores" header row. It is purple with white text when
        // no store is selected, and white with grey text otherwise.
        listView_stores = (ListView) parent.findViewById(R.id.listView_stores);
        viewHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_store_item_row, null);
        img_store_logo = (ImageView) viewHeader.findViewById(R.id.img_store_logo);
        title_store_name = (TextView) viewHeader.findViewById(R.id.title_store_name);
        title_store_name.setTextColor(getResources().getColor(R.color.white));

        viewHeader.setBackgroundColor(getResources().getColor(R.color.purple_new));
        title_store_name.setText("All Stores");
        img_store_logo.setImageResource(R.drawable.stores_white_icon);


        // The header is added before setAdapter; older ListView versions do not accept a header
        // once an adapter has been set.
        listView_stores.addHeaderView(viewHeader);


        storeFilterAdapter = new StoreFilterAdapter(pulseItemNew.Stores, getActivity());

        listView_stores.setAdapter(storeFilterAdapter);
        // Tapping a store toggles its clicked flag and its id in tempListStore. Ticking one turns
        // the header grey. Unticking the last one turns the header back to all-stores, and
        // AllStoresCliked becomes true again.
        listView_stores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                StoreItem storeItem = (StoreItem) adapterView.getItemAtPosition(i);
                if (storeItem.clicked) {
                    storeItem.clicked = false;
                    removeStore(storeItem.StoreId);
                    // temp stays true only when no store is still clicked after this removal.
                    boolean temp = true;
                    for (int a = 0; a < pulseItemNew.Stores.size(); a++) {

                        if (pulseItemNew.Stores.get(a).clicked) {
                            temp = false;
                            break;
                        }
                    }
                    if (temp) {
                        title_store_name.setTextColor(getResources().getColor(R.color.white));
                        viewHeader.setBackgroundColor(getResources().getColor(R.color.purple_new));
                        img_store_logo.setImageResource(R.drawable.stores_white_icon);

                        AllStoresCliked = true;
                    }
                } else {
                    storeItem.clicked = true;
                    tempListStore.add(storeItem.StoreId);
                    img_store_logo.setImageResource(R.drawable.stores_icon);
                    title_store_name.setTextColor(getResources().getColor(R.color.filter_grey));
                    viewHeader.setBackgroundColor(getResources().getColor(android.R.color.white));
                    AllStoresCliked = false;
                }
                storeFilterAdapter.notifyDataSetChanged();
            }
        });
        // Derives the all-stores state from the flags, so any store still clicked from an earlier
        // visit turns it off.
        for (int a = 0; a < pulseItemNew.Stores.size(); a++) {

            if (pulseItemNew.Stores.get(a).clicked) {
                AllStoresCliked = false;
                break;
            }
        }

        // Refills the fresh tempListStore with the ids of the stores that are still clicked.
        for (int i = 0; i < pulseItemNew.Stores.size(); i++) {
            if (pulseItemNew.Stores.get(i).clicked)
                tempListStore.add(pulseItemNew.Stores.get(i).StoreId);
        }


        if (AllStoresCliked) {

            title_store_name.setTextColor(getResources().getColor(R.color.white));
            viewHeader.setBackgroundColor(getResources().getColor(R.color.purple_new));
            img_store_logo.setImageResource(R.drawable.stores_white_icon);
            AllStoresCliked = true;

        } else {

            img_store_logo.setImageResource(R.drawable.stores_icon);
            title_store_name.setTextColor(getResources().getColor(R.color.filter_grey));
            viewHeader.setBackgroundColor(getResources().getColor(android.R.color.white));
            AllStoresCliked = false;
        }


        // Works only while the header is grey, meaning some store is selected. It clears every
        // store flag and tempListStore, then sets the header state from AllStoresCliked.
        viewHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // a white title means "All Stores" is already selected
                if (title_store_name.getCurrentTextColor() != getResources().getColor(R.color.white)) {

                    for (int i = 0; i < pulseItemNew.Stores.size(); i++) {
                        pulseItemNew.Stores.get(i).clicked = false;
                    }
                    storeFilterAdapter.notifyDataSetChanged();
                    tempListStore.clear();
                    if (AllStoresCliked) {
                        img_store_logo.setImageResource(R.drawable.stores_icon);
                        title_store_name.setTextColor(getResources().getColor(R.color.filter_grey));
                        viewHeader.setBackgroundColor(getResources().getColor(android.R.color.white));
                        AllStoresCliked = false;
                    } else {

                        title_store_name.setTextColor(getResources().getColor(R.color.white));
                        viewHeader.setBackgroundColor(getResources().getColor(R.color.purple_new));
                        img_store_logo.setImageResource(R.drawable.stores_white_icon);

                        AllStoresCliked = true;
                    }
                }
            }
        });


        // Builds one chip per age item, with the state taken from its clicked flag. The matching
        // ids stay in tempList from before, because that list outlives the view. Each chip gets an
        // equal weight so the row is shared evenly.
        if (!pulseItemNew.AgeFilter.isEmpty()) {


            for (int i = 0; i < pulseItemNew.AgeFilter.size(); i++) {
                final AgeFilterItem item = pulseItemNew.AgeFilter.get(i);


                View textAgeItemView = LayoutInflater.from(getActivity()).inflate(R.layout.age_filter_item, null);
                final TextView textView = (TextView) textAgeItemView.findViewById(R.id.text_age_item);
                textView.setTextColor(getResources().getColor(R.color.filter_grey));
                textView.setText(item.DisplayText);
                if (item.clicked) {
                    setBackgroundClicked(pulseItemNew.AgeFilter.size(), textView);
                    textView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    setBackgroundUnClicked(pulseItemNew.AgeFilter.size(), textView);
                    textView.setTextColor(getResources().getColor(R.color.filter_grey));
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.clicked) {
                            removeAgeFilter(item.getIntegerArray());
                            item.clicked = false;
                            setBackgroundUnClicked(pulseItemNew.AgeFilter.size(), textView);
                            textView.setTextColor(getResources().getColor(R.color.filter_grey));
                        } else {
                            item.clicked = true;
                            tempList.addAll(item.getIntegerArray());
                            setBackgroundClicked(pulseItemNew.AgeFilter.size(), textView);
                            textView.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                });
                layout_age_contenair.addView(textAgeItemView);
                ((LinearLayout.LayoutParams) textAgeItemView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                ((LinearLayout.LayoutParams) textAgeItemView.getLayoutParams()).weight = 1;

            }
        } else {
            // The age title and row are hidden when the event has no age options. The same is done
            // below for gender.
            txt_age.setVisibility(View.GONE);
            layout_age_contenair.setVisibility(View.GONE);
        }
        // Each gender chip toggles one Value in tempList. Ticking adds the value, and unticking
        // removes its first copy through removefilter.
        if (!pulseItemNew.GenderFilter.isEmpty()) {

            for (int i = 0; i < pulseItemNew.GenderFilter.size(); i++) {
                final GenderFilterItem item = pulseItemNew.GenderFilter.get(i);
                View textGenderItemView = LayoutInflater.from(getActivity()).inflate(R.layout.gender_filter_item, null);
                final TextView textView = (TextView) textGenderItemView.findViewById(R.id.text_gender_item);
                textView.setTextColor(getResources().getColor(R.color.filter_grey));
                textView.setText(item.DisplayText);
                if (item.clicked) {
                    setBackgroundClicked(pulseItemNew.GenderFilter.size(), textView);
                    textView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    setBackgroundUnClicked(pulseItemNew.GenderFilter.size(), textView);
                    textView.setTextColor(getResources().getColor(R.color.filter_grey));
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.clicked) {
                            item.clicked = false;
                            setBackgroundUnClicked(pulseItemNew.GenderFilter.size(), textView);
                            textView.setTextColor(getResources().getColor(R.color.filter_grey));
                            removefilter(item.Value);
                        } else {
                            item.clicked = true;
                            tempList.add(item.Value);
                            setBackgroundClicked(pulseItemNew.GenderFilter.size(), textView);
                            textView.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                });


                layout_gender_contenair.addView(textGenderItemView);
                ((LinearLayout.LayoutParams) textGenderItemView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                ((LinearLayout.LayoutParams) textGenderItemView.getLayoutParams()).weight = 1;
            }
        } else {
            layout_gender_contenair.setVisibility(View.GONE);
            txt_gender.setVisibility(View.GONE);
        }


    }

    /**
     * Builds the tracking text from the selected genders, the selected ages and the budget limits.
     * Example: Male and Female ticked, age "18 - 25" ticked, limits [50, 200] give
     * "gender=Male&Female,age=18-25,budget-min=50,budget-max=200". With nothing ticked it is just
     * "budget-min=50,budget-max=200".
     */
    private String getFilterString() {
        String result = "";

        String genderString = "";
        String ageString = "";
        for (GenderFilterItem temp : pulseItemNew.GenderFilter) {
            if (temp.clicked) {
                if (TextUtils.isEmpty(genderString))
                    genderString = "gender=";
                else
                    genderString += "&";
                genderString += temp.DisplayText;

            }
        }
        result += genderString;
        for (AgeFilterItem temp : pulseItemNew.AgeFilter) {
            if (temp.clicked) {
                if (TextUtils.isEmpty(ageString))
                    ageString = "age=";
                else
                    ageString += "&";
                ageString += temp.DisplayText;

            }
        }
        // A comma goes between the two parts only when both have content. When only an age is
        // selected, the text starts with "age=".
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(ageString))
            result += ",";

        // Spaces are removed from the age part only; gender labels keep theirs.
        result += ageString.replace(" ", "");
        if (!TextUtils.isEmpty(result))
            result += ",";
        int[] arr = rangebar1.getSelectedValues();
        result += "budget-min=" + arr[0] + "," + "budget-max=" + arr[1];
        return result;
    }

    /**
     * Removes the first copy of one tag id from tempList. If the same id was added twice, one copy
     * stays and the filter still requires it.
     */
    private void removefilter(int productItem) {
        for (int i = 0; i < tempList.size(); i++) {
            if (productItem == tempList.get(i)) {
                // get(i) returns an Integer, so the remove(Object) overload is used and the value
                // is removed, not the element at that index. It is the first match, which is
                // element i.
                tempList.remove(tempList.get(i));
                break;
            }
        }
    }

    /**
     * Picks the filled chip background by how many options share the row: up to 2 gets big, 3 or 4
     * medium, and more than 4 small. For example, three gender options use the medium one.
     */
    private void setBackgroundClicked(int size, TextView item) {
        if (size <= 2) {
            item.setBackgroundDrawable(getResources().getDrawable(R.drawable.age_filter_big));
        } else if (size >= 3 && size <= 4) {
            item.setBackgroundDrawable(getResources().getDrawable(R.drawable.age_filter_medium));
        } else if (size > 4) {
            item.setBackgroundDrawable(getResources().getDrawable(R.drawable.age_filter_small));
        }
    }


    /**
     * Uses the same size bands as setBackgroundClicked, with the empty backgrounds of unselected
     * chips.
     */
    private void setBackgroundUnClicked(int size, TextView item) {
        if (size <= 2) {
            item.setBackgroundDrawable(getResources().getDrawable(R.drawable.age_filter_big_empty));
        } else if (size >= 3 && size <= 4) {
            item.setBackgroundDrawable(getResources().getDrawable(R.drawable.age_filter_medium_empty));
        } else if (size > 4) {
            item.setBackgroundDrawable(getResources().getDrawable(R.drawable.age_filter_small_empty));
        }
    }

    /**
     * removeAll drops every copy of each given id, including copies that another selected age item
     * added.
     */
    private void removeAgeFilter(ArrayList<Integer> AgeList) {
        try {
            tempList.removeAll(AgeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first entry equal to the store id. As in removefilter, get(i) returns an
     * Integer, so the value is removed.
     */
    private void removeStore(int itemID) {
        for (int i = 0; i < tempListStore.size(); i++) {
            if (itemID == tempListStore.get(i)) {
                tempListStore.remove(tempListStore.get(i));
                break;
            }
        }
    }


    /**
     * Receives results from the handler-based requests. Search results switch the screen to search
     * mode, show them or the no-result layout, reset every store, age and gender selection, and
     * run filter() on the new list.
     */
    @Override
    public void onNetDataDone(Object result, int operationKey) {
        ((CyterixMainActivity) getActivity()).dismissProgressDialog();
        // Only search results are handled; the progress dialog above is closed for every result.
        if (operationKey == Defines.OP_GET_EVENT_DATA_FROMSEARCH) {
            PulseManager.getInstance().setPulseItemsFromSearch((ArrayList<PulseItem>) result);
            PulseManager.getInstance().setiPulseItemsBase(false);
            PulseManager.getInstance().setIspulseItemsFromSearch(true);
            if (PulseManager.getInstance().getPulseItemsFromSearch() != null && !PulseManager.getInstance().getPulseItemsFromSearch().isEmpty()) {
                listView.setVisibility(View.VISIBLE);
                noresult_layout.setVisibility(View.GONE);

                pulseAdapter.setList(PulseManager.getInstance().getPulseItemsFromSearch(), pulseItemNew.Stores);
            } else {
                listView.setVisibility(View.GONE);
                noresult_layout.setVisibility(View.VISIBLE);
            }


            // Store flags and the header go back to the all-stores state, because the new result
            // set may come from other stores.
            for (int i = 0; i < pulseItemNew.Stores.size(); i++) {
                pulseItemNew.Stores.get(i).clicked = false;
            }
            AllStoresCliked = true;
            title_store_name.setTextColor(getResources().getColor(R.color.white));
            viewHeader.setBackgroundColor(getResources().getColor(R.color.purple_new));
            img_store_logo.setImageResource(R.drawable.stores_white_icon);
            storeFilterAdapter.notifyDataSetChanged();
            if (!pulseItemNew.AgeFilter.isEmpty()) {


                try {
                    layout_age_contenair.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < pulseItemNew.AgeFilter.size(); i++) {
                    final AgeFilterItem item = pulseItemNew.AgeFilter.get(i);


                    View textAgeItemView = LayoutInflater.from(getActivity()).inflate(R.layout.age_filter_item, null);
                    final TextView textView = (TextView) textAgeItemView.findViewById(R.id.text_age_item);
                    textView.setText(item.DisplayText);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.clicked) {
                                removeAgeFilter(item.getIntegerArray());
                                item.clicked = false;
                                setBackgroundUnClicked(pulseItemNew.AgeFilter.size(), textView);
                                textView.setTextColor(getResources().getColor(R.color.filter_grey));
                            } else {
                                item.clicked = true;
                                tempList.addAll(item.getIntegerArray());
                                setBackgroundClicked(pulseItemNew.AgeFilter.size(), textView);
                                textView.setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                    });
                    removeAgeFilter(item.getIntegerArray());
                    item.clicked = false;
                    setBackgroundUnClicked(pulseItemNew.AgeFilter.size(), textView);
                    textView.setTextColor(getResources().getColor(R.color.filter_grey));
                    layout_age_contenair.addView(textAgeItemView);
                    ((LinearLayout.LayoutParams) textAgeItemView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                    ((LinearLayout.LayoutParams) textAgeItemView.getLayoutParams()).weight = 1;

                }

            }
            if (!pulseItemNew.GenderFilter.isEmpty()) {
                try {
                    layout_gender_contenair.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < pulseItemNew.GenderFilter.size(); i++) {
                    final GenderFilterItem item = pulseItemNew.GenderFilter.get(i);


                    View textGenderItemView = LayoutInflater.from(getActivity()).inflate(R.layout.gender_filter_item, null);
                    final TextView textView = (TextView) textGenderItemView.findViewById(R.id.text_gender_item);
                    textView.setText(item.DisplayText);


                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.clicked) {
                                item.clicked = false;
                                setBackgroundUnClicked(pulseItemNew.GenderFilter.size(), textView);
                                textView.setTextColor(getResources().getColor(R.color.filter_grey));
                                removefilter(item.Value);

                            } else {
                                item.clicked = true;
                                tempList.add(item.Value);
                                setBackgroundClicked(pulseItemNew.GenderFilter.size(), textView);
                                textView.setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                    });
                    item.clicked = false;
                    setBackgroundUnClicked(pulseItemNew.GenderFilter.size(), textView);
                    textView.setTextColor(getResources().getColor(R.color.filter_grey));
                    removefilter(item.Value);


                    layout_gender_contenair.addView(textGenderItemView);
                    ((LinearLayout.LayoutParams) textGenderItemView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                    ((LinearLayout.LayoutParams) textGenderItemView.getLayoutParams()).weight = 1;
                }
            }
            // Both id lists are cleared before filter(), so only the price range reset in
            // onEditorAction narrows the new results.
            tempList.clear();
            tempListStore.clear();

            try {
                filter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Closes the progress dialog only while the fragment still has an activity, then shows the
     * base class's connection error.
     */
    @Override
    public void showConnectionError() {
       if (getActivity()!=null) {
           ((CyterixMainActivity) getActivity()).dismissProgressDialog();
       }
        super.showConnectionError();
    }

    /**
     * Closes the progress dialog on a failed request. The current grid is left as it is.
     */
    @Override
    public void onNetError(int errType, Object result, int operationKey) {
        ((CyterixMainActivity) getActivity()).dismissProgressDialog();
    }


}
