/*
 * Shows one product's detail screen: title, price, description, store logo and first product
 * image, plus a gift button and a second button that either saves the product to a list or removes
 * a saved one. onCreateView takes a ListProduct from the current logic on LogicStack. It either
 * renders it at once or asks CatalogLogic to fetch the product, and every server answer comes back
 * through onNetDataDone under an operation key. Click listeners and network callbacks all change
 * the same _listProduct in place. The two click flags carry the user's intent across an
 * asynchronous image upload and are cleared when that upload's answer or an error arrives.
 */
package com.cyterix.gifting.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyterix.R;
import com.cyterix.gifting.logic.BucketsLogic;
import com.cyterix.gifting.logic.BuyLogic;
import com.cyterix.gifting.logic.CatalogLogic;
import com.cyterix.gifting.logic.GoogleAnalytics;
import com.cyterix.gifting.logic.ListProductsLogic;
import com.cyterix.gifting.logic.LogicStack;
import com.cyterix.gifting.logic.MessagesLogic;
import com.cyterix.gifting.logic.PurchaseTrackingLogic;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.Friend;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.Message;
import com.cyterix.gifting.network.items.Product;
import com.cyterix.gifting.network.items.ProductItem;
import com.cyterix.gifting.network.items.ReedimItem;
import com.cyterix.gifting.network.items.Store;
import com.cyterix.gifting.network.items.UploadImage;
import com.cyterix.gifting.network.items.User;
import com.cyterix.gifting.network.items.UserImage;
import com.cyterix.gifting.network.items.UserNew;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.ui.adapters.ProductImagePagerAdapter;
import com.cyterix.gifting.ui.dialogs.CyterixDialogV2;
import com.cyterix.gifting.ui.fragments.base.BaseCyterixFragment;
import com.cyterix.gifting.ui.views.NonLockingScrollView;
import com.cyterix.gifting.ui.views.gestureimageview.GestureImageView;
import com.cyterix.gifting.util.BitmapHelper;
import com.cyterix.gifting.util.BitmapUtil;
import com.cyterix.gifting.util.Defines;
import com.cyterix.gifting.util.ImageSliderHelper;
import com.cyterix.gifting.util.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Timer;
import java.util.TimerTask;

public class ProductDetailsFragment extends BaseCyterixFragment {
    /**
     * Static and public rather than final; getScreenNameRes returns whatever value it holds at
     * call time.
     */
    public static int SCREEN_NAME_RES = R.string.details_title;
    /**
     * Root view inflated in onCreateView and returned from it; the text and image views below are
     * all looked up inside it.
     */
    private View view;
    /**
     * Product being shown, taken from the current logic and changed in place by listeners and
     * network callbacks. A ListProductId of 0 sends a non-free product down the "Save for later"
     * path; any other value, or a free product, shows removal instead.
     */
    private ListProduct _listProduct;
    private NonLockingScrollView all_scroll;
    private TextView gift_it_button_layout;
    /**
     * Shared by both image loads in uploadStoreImage: cached on disk and in memory, view reset
     * before loading, decoded as ARGB_8888.
     */
    private DisplayImageOptions options;
    private ImageLoader _imageLoader;
    private TextView product_price;
    private TextView product_name;
    private ImageView product_detail_store_image;
    private ImageView help_gallery;
    /**
     * Rebuilt in uploadProductImages and, after an image upload with neither button flag set, in
     * the OP_UPLOAD_IMAGE branch.
     */
    private ProductImagePagerAdapter _imageAdapter;
    /**
     * Set by the save listener, which does nothing while it is true, so a second tap cannot send a
     * second save. OP_UPLOAD_IMAGE, showConnectionError and onNetError clear it.
     */
    private boolean _saveItButtonClicked = false;
    /**
     * Set by the gift listeners; when an image upload finishes with this set, the upload branch
     * starts the gift flow instead of a save.
     */
    private boolean _giftItButtonClicked = false;
    private GestureImageView popupImage;
    private TextView new_save_it_button;
    /**
     * Screen key handed to ImageSliderHelper.setImagesToHelper each time the slider images are
     * rebuilt.
     */
    private String WHICH_SCREEN = "DetialScreen";
    TextView product_description;
    TextView text_about_this_gift;
    /**
     * One-shot timer for the demo prompt, created only after a product fetch succeeds; onStop
     * cancels it and sets it to null.
     */
    private Timer demoGiftTimer;
    /**
     * Turned on when a Friend sits in the logic stack or the product is of the free type.
     */
    private boolean showGiftItButtonWithFriendName = false;
    /**
     * Prompt built on the UI thread by the demo timer; its buttons dismiss it, and onStop
     * dismisses it if it is still showing.
     */
    private Dialog demoDialog;
    ProductItem productItem;

    private LinearLayout if_product_saved;


    /**
     * Sets up the host activity's toolbar, finds the views, picks the product, then either renders
     * it or starts a fetch whose result lands in onNetDataDone.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nowhere to attach a view, so null is returned before the host
        // activity is touched.
        if (container == null) {
            return null;
        }
        ((CyterixMainActivity) getActivity()).vesselTestProductID = -1;
        view = inflater.inflate(R.layout.new_new_product_details_fragment, container, false);

        ((CyterixMainActivity) getActivity()).setToolbarBackgroundColor(android.R.color.transparent);
        ((CyterixMainActivity) getActivity()).setStatusBar();
        ((CyterixMainActivity) getActivity()).changeFrameContentPadding(false);
        ((CyterixMainActivity) getActivity()).setCyterixStatusBarColor(R.color.grey_status_bar);
        ((CyterixMainActivity) getActivity()).setToolbarTitleColor(R.color.grey_login_titles);
        ((CyterixMainActivity) getActivity()).setToolbarTitle("");
        ((CyterixMainActivity) getActivity()).setToolBarImgLeftOnclick(true, false);

        ((CyterixMainActivity) getActivity()).setToolbarImgLeft(R.drawable.back_arrow_lncluding);

        text_about_this_gift = (TextView) view.findViewById(R.id.text_about_this_gift);
        all_scroll = (NonLockingScrollView) view.findViewById(R.id.all_scroll);
        help_gallery = (ImageView) view.findViewById(R.id.help_gallery);
        product_price = (TextView) view.findViewById(R.id.txt_product_price);
        product_name = (TextView) view.findViewById(R.id.txt_product_name);
        product_detail_store_image = (ImageView) view.findViewById(R.id.img_product_details_store_logo);
        product_description = (TextView) view.findViewById(R.id.product_description);
        gift_it_button_layout = (TextView) view.findViewById(R.id.text_gift_it);
        new_save_it_button = (TextView) view.findViewById(R.id.text_save_for_later);

        // The friend-name flag is turned on only when a current logic exists, no logic in the
        // stack came from CAME_FROM_FRIEND_WISH_LIST_TO_MAKE_A_WISH, and a Friend is stored in
        // some logic.
        if (LogicStack.getInstance().getCurrrentLogic() != null && !LogicStack.getInstance().getCameFromFromAnyLogic("CAME_FROM_FRIEND_WISH_LIST_TO_MAKE_A_WISH")) {
        if (LogicStack.getInstance().getObjectFromAnyLogic(Friend.class.getName()) != null) {
        Friend friend = (Friend) LogicStack.getInstance().getObjectFromAnyLogic(Friend.class.getName());
            showGiftItButtonWithFriendName = true;

        }
        }

        // Display options reused by every loadImage call in this fragment.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .resetViewBeforeLoading()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory()
                .build();
        // The loader is a process-wide singleton; it is set up with default configuration and
        // slow-network handling only if nothing set it up before.
        _imageLoader = ImageLoader.getInstance();
        if (!_imageLoader.isInited()) {
            _imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            _imageLoader.handleSlowNetwork(true);
        }

        if (getActivity() != null) {
            if (LogicStack.getInstance().getCurrrentLogic() != null) {
                // Only the current logic is searched for the ListProduct; without a current logic
                // _listProduct stays null and nothing is rendered.
                _listProduct = (ListProduct) LogicStack.getInstance().getCurrrentLogic().getObjectOfType(ListProduct.class.getName());
            }

            // A free product turns on the same flag as a Friend in the stack.
            if (_listProduct != null && _listProduct.Products != null && _listProduct.Products.ProductType == Defines.ProductType.FREE_PRODUCT.getId())
                showGiftItButtonWithFriendName = true;

            // Makes sure the image list is never null here, so the OP_UPLOAD_IMAGE branch can
            // insert at index 0.
            if (_listProduct != null && _listProduct.ListProductImages == null)
                _listProduct.ListProductImages = new ArrayList<>();

            // productId stays 0 when there is no product; the screen then backs out, and any
            // exception from onBackPressed is swallowed.
            int productId = 0;
            if (_listProduct != null && _listProduct.Products != null) productId = _listProduct.Products.ProductId;
            else
                try {
                    ((CyterixMainActivity) getActivity()).onBackPressed();

                } catch (Exception e) {

                }

            if (_listProduct != null && LogicStack.getInstance().getCurrrentLogic() != null) {
                // && binds tighter than ||, so a fetch happens when the origin is CAME_FROM_PULSE,
                // or when productId <= 0 and the origin is not CAME_FROM_PRODUCT_EDIT. Example:
                // origin CAME_FROM_PRODUCT_EDIT with productId 0 skips the fetch and renders the
                // local data; any origin other than CAME_FROM_PULSE with productId 12 also renders
                // locally.
                if (LogicStack.getInstance().getCurrrentLogic().getCameFrom().equals("CAME_FROM_PULSE") || productId <= 0 && !LogicStack.getInstance().getCurrrentLogic().getCameFrom().equals("CAME_FROM_PRODUCT_EDIT")) {
                    // Catalog-id lookup is used for catalog and friend result types, or for any
                    // pulse item that has a string id. Otherwise a gift-card result uses
                    // getProductByIdNew and every other type uses getProductUsingIdNew.
                    if (_listProduct.ResultType == Defines.PulseItemStatus.CATALOG_ITEM.getId() || _listProduct.ResultType == Defines.PulseItemStatus.FRIEND_ITEM.getId() || !TextUtils.isEmpty(_listProduct.ProductIdAsString) && LogicStack.getInstance().getCurrrentLogic().getCameFrom().equals("CAME_FROM_PULSE")) {
                        String sID = "";
                        // When productId equals the STRING_TYPE marker the string id is sent;
                        // otherwise the number is turned into text, e.g. 57 becomes "57".
                        if (productId == Defines.ProductIdType.STRING_TYPE.getId())
                            sID = _listProduct.ProductIdAsString;
                        else
                            sID = "" + productId;
                        // The answer arrives in onNetDataDone under one of the three product
                        // operation keys handled together there.
                        CatalogLogic.getInstance().getProductByCatalogProductId(_handler, sID, _listProduct.ResultType);
                    } else {
                        if (_listProduct.ResultType == Defines.PulseItemStatus.GIFT_CARD.getId())
                            CatalogLogic.getInstance().getProductByIdNew(_handler, _listProduct.Products.ProductId);
                        else
                            CatalogLogic.getInstance().getProductUsingIdNew(_handler, _listProduct.Products.ProductId);
                    }
                } else {
                    // Local data is complete, so button state, texts and images are set at once
                    // and the progress dialog is closed.
                    giftItButtonTest();
                    upDateInfo();
                    ((CyterixMainActivity) getActivity()).dismissProgressDialog();
                }
            }
            // Installs a first gift listener; connectOnClickListeners later replaces it with one
            // that also copies the store id and sets the gift flag.
            configureGiftitButton();

            CatalogLogic.getInstance().get_storeList();
        }
        // Setting a click listener makes the root view clickable, so taps on empty areas are
        // consumed here instead of reaching views below the fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return view;
    }

    /**
     * Marks the gift click, logs an analytics event and copies the StoreId of a Store in the
     * current logic into the product. It then starts the gift flow, sending a local-type user to
     * the join screen and everyone else to the gift screen. startGiftItLogic runs first in both
     * branches, so the chosen screen finds the product on the stack.
     */
    private void giftItButtonFunction() {
        _giftItButtonClicked = true;
        GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_product_details), getString(R.string.action_button), getString(R.string.label_gift_it));
        if (LogicStack.getInstance().getCurrrentLogic().getObjectOfType(Store.class.getName()) != null) {
            _listProduct.Products.StoreId = ((Store) LogicStack.getInstance().getCurrrentLogic().getObjectOfType(Store.class.getName())).StoreId;
        }
        if (UserLogic.getInstance().getUser().getUserType() == User.UserType.local) {
            LogicStack.getInstance().startGiftItLogic(_listProduct);
            ((CyterixMainActivity) getActivity()).openJoinScreen();
        } else {
            LogicStack.getInstance().startGiftItLogic(_listProduct);
            ((CyterixMainActivity) getActivity()).openGiftItFragment();
        }
    }

    /**
     * Same routing as the later gift listener, but without the click flag or store id copy, and it
     * does nothing once the fragment is detached.
     */
    private void configureGiftitButton() {
        gift_it_button_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_product_details), getString(R.string.action_button), getString(R.string.label_gift_it));

                if (getActivity() != null) {
                    if (UserLogic.getInstance().getUser().getUserType() == User.UserType.local) {
                        LogicStack.getInstance().startGiftItLogic(_listProduct);
                        ((CyterixMainActivity) getActivity()).openJoinScreen();
                    } else {
                        LogicStack.getInstance().startGiftItLogic(_listProduct);
                        ((CyterixMainActivity) getActivity()).openGiftItFragment();
                    }
                }
            }
        });
    }

    /**
     * Encodes the bitmap as lossless PNG (the quality argument is ignored for PNG) and then as
     * Base64 with default flags. It sends the result through uploadImageNew, whose answer arrives
     * as OP_UPLOAD_IMAGE. When BitmapHelper.sizeOf reports more than 5000000, the image is first
     * reduced with a 640 * 1024 = 655360 target and checked again through a recursive call.
     */
    public void saveImageUrl(Bitmap photo) {

        if (BitmapHelper.sizeOf(photo) <= 5000000) {
            ByteArrayOutputStream bitmapToUploadOutputStream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 0, bitmapToUploadOutputStream);
            byte[] bitmapToUploadData = bitmapToUploadOutputStream.toByteArray();
            String parameterToSent = Base64.encodeToString(bitmapToUploadData, 0);

            UploadImage uploadImage = new UploadImage();
            uploadImage.imageBase64 = parameterToSent;
            UserLogic.getInstance().uploadImageNew(_handler, uploadImage);
        } else {
            Bitmap reducedImage = BitmapUtil.reduceImage(photo, 640 * 1024);
            saveImageUrl(reducedImage);
        }
    }

    @Override
    public void onStop() {
        // Cancelling stops a prompt that has not fired yet; any exception from cancel is
        // swallowed, and the field is reset only when cancel succeeds.
        if (demoGiftTimer != null) {
            try {
                demoGiftTimer.cancel();
                demoGiftTimer = null;
            } catch (Exception e)
            {

            }
        }
        // Closes a prompt that is still up so it does not outlive the screen.
        if (demoDialog != null && demoDialog.isShowing())
            demoDialog.dismiss();
        super.onStop();
    }

    @Override
    public void onResume() {
        // Hidden first, but giftItButtonTest below makes it visible again whenever _listProduct is
        // non-null, so it stays hidden only when there is no product.
        new_save_it_button.setVisibility(View.GONE);
        updateTextFields();
        addListenersToMoreDetailsOption();
        giftItButtonTest();
        super.onResume();
    }

    private void addListenersToMoreDetailsOption() {
    }


    /**
     * Title uses ProductUserTitle unless that is empty, and price uses ChangedPrice unless it is
     * exactly 0.0f. Example: Price 20.0 with ChangedPrice 12.5 shows "$12.50"; with ChangedPrice
     * 0.0 it shows "$20.00".
     */
    private void updateTextFields() {
        if (_listProduct != null) {
            if (_listProduct.Products != null) {
                String productTitle = "";
                if (TextUtils.isEmpty(_listProduct.ProductUserTitle)) {
                    productTitle = _listProduct.Products.ProductTitle;
                } else {
                    productTitle = _listProduct.ProductUserTitle;
                }
                product_name.setText(productTitle);
                float price = 0.0f;
                if (_listProduct.ChangedPrice == 0.0f) {
                    price = _listProduct.Products.Price;
                } else {
                    price = _listProduct.ChangedPrice;
                }
                // A new Formatter uses the default locale, so the decimal separator follows the
                // device setting.
                Formatter f = new Formatter();
                product_price.setText("$" + f.format("%.2f", price));

                // Free products keep their price visible but struck through.
                if (_listProduct.Products != null && _listProduct.Products.ProductType == Defines.ProductType.FREE_PRODUCT.getId())
                    product_price.setPaintFlags(product_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // An empty or null description hides the view, so no blank block is left.
                if (TextUtils.isEmpty(_listProduct.Products.ProductDescription))
                    product_description.setVisibility(View.GONE);
                else {
                    product_description.setVisibility(View.VISIBLE);

                    product_description.setText(_listProduct.Products.ProductDescription);
                }
            }
        }
    }


    /**
     * Typefaces come from the host activity's font cache by Defines key.
     */
    @Override
    protected void setFonts(View view) {
        product_name.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));
        product_price.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_SEMI_BOLD));
        gift_it_button_layout.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_MEDIUM));
        new_save_it_button.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));
        text_about_this_gift.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));
        product_description.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));
    }

    /**
     * Clearing the save flag lets the user tap save again after a failed request.
     */
    @Override
    public void showConnectionError() {
        if (getActivity() != null)
            ((CyterixMainActivity) getActivity()).dismissProgressDialog();
        _saveItButtonClicked = false;
        super.showConnectionError();
    }

    /**
     * Handles every server answer for this screen by operation key; the base class is still called
     * for every key after the switch.
     */
    @Override
    public void onNetDataDone(Object obj, int operationKey) {
        switch (operationKey) {
            case Defines.OP_REGISTER_USER: {
                UserNew un = (UserNew) obj;

                break;
            }
            // Product was added to a list: a tracking call is sent, the confirmation text is
            // toasted and the screen goes back.
            case Defines.OP_ADD_PRODUCT_TO_LIST: {
                ListProduct lp = (ListProduct) obj;
                PurchaseTrackingLogic.getInstance().newSendDetailsToServer(_handler, -1, 31, lp.ListProductId, "");
                if (getActivity() != null) {
                    ((CyterixMainActivity) getActivity()).dismissProgressDialog();
                    try {
                        // If no message is stored under the key, the NullPointerException is
                        // caught and only the toast is skipped.
                        Message message = MessagesLogic.getInstance().getMessages().get("G60");
                        Toast.makeText(getActivity(), message.MessageContent, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {

                    }
                    ((CyterixMainActivity) getActivity()).onBackPressed();
                }
                break;
            }
            // After a delete, the logic stack and the cached buckets are cleared and this fragment
            // is removed before the buckets screen opens.
            case Defines.OP_DELETE_PRODUCT_FROM_LIST: {
                if (getActivity() != null) {
                    LogicStack.getInstance().clean();
                    BucketsLogic.getInstance().clearData();
                    ((CyterixMainActivity) getActivity()).clearSpecificFragment(ProductDetailsFragment.class.getSimpleName());
                    ((CyterixMainActivity) getActivity()).dismissProgressDialog();
                    ((CyterixMainActivity) getActivity()).openBucketsFragment();
                }
                break;
            }
            // Only the cached bucket data is dropped, so it is loaded fresh next time.
            case Defines.OP_UPDATE_PRODUCT_IN_LIST: {
                BucketsLogic.getInstance().clearData();
                break;
            }

            // An uploaded image returns its path and file name. The path goes to the front of the
            // shown list, the UserImage is kept on LogicStack, and then exactly one of three
            // branches runs: buckets origin, pending save or pending gift.
            case Defines.OP_UPLOAD_IMAGE: {
                if (getActivity() != null) {
                    ((CyterixMainActivity) getActivity()).dismissProgressDialog();
                }

                UserImage ui = (UserImage) obj;
                _listProduct.ListProductImages.add(0, ui.pathFileName);
                LogicStack.getInstance().setTempUserImage(ui);
                // From buckets, the gift button is rebound and the list entry is updated on the
                // server with only the new file name as its image.
                if (LogicStack.getInstance().getCameFromFromAnyLogic("CAME_FROM_BUCKETS")) {
                    gift_it_button_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                if (UserLogic.getInstance().getUser().getUserType() == User.UserType.local) {
                                    LogicStack.getInstance().startGiftItLogic(_listProduct);
                                    ((CyterixMainActivity) getActivity()).openJoinScreen();
                                } else {
                                    LogicStack.getInstance().startGiftItLogic(_listProduct);
                                    ((CyterixMainActivity) getActivity()).openGiftItFragment();
                                }
                            }
                        }
                    });
                    // The update request is sent as a new ListProduct built from _listProduct,
                    // with its image list cleared and refilled below.
                    ListProduct listProduct = new ListProduct(_listProduct);

                    listProduct.ListProductImages.clear();
                    if (LogicStack.getInstance().getTempUserImage() != null)
                        listProduct.ListProductImages.add(LogicStack.getInstance().getTempUserImage().FileName);

                    BucketsLogic.getInstance().clearData();
                    ListProductsLogic.getInstance().updateListPoductNew(_handler, listProduct);
                } else if (_saveItButtonClicked) {
                    try {

                        // This is the save path. The bitmap is removed, and any missing store id,
                        // title, price and product id are filled from Products. The copy built
                        // from it has Products set to null and only the uploaded file name as its
                        // image. Any exception ends the path without notice.
                        _listProduct.Products.image = null;
                        if (_listProduct.Products.StoreId == 0 && LogicStack.getInstance() != null && LogicStack.getInstance().getObjectFromAnyLogic(Store.class.getName()) != null)
                            _listProduct.Products.StoreId = ((Store) LogicStack.getInstance().getObjectFromAnyLogic(Store.class.getName())).StoreId;

                        if (_listProduct.Products != null) {
                            if (_listProduct.StoreId == 0) _listProduct.StoreId = _listProduct.Products.StoreId;
                            if (TextUtils.isEmpty(_listProduct.ProductUserTitle))
                                _listProduct.ProductUserTitle = _listProduct.Products.ProductTitle;
                            if (_listProduct.ChangedPrice == 0.0f)
                                _listProduct.ChangedPrice = _listProduct.Products.Price;
                            if (_listProduct.Products != null)
                                _listProduct.ProductId = _listProduct.Products.ProductId;

                        }

                        // Both dates are set to now, so the save is sent as a fresh entry.
                        _listProduct.UpdateDate = TimeUtils.getCurrentDate();
                        _listProduct.InsertDate = TimeUtils.getCurrentDate();
                        ListProduct listProduct = new ListProduct(_listProduct);
                        listProduct.Products = null;

                        listProduct.ListProductImages.clear();
                        // The temporary image was stored a few lines above from this same upload,
                        // so its FileName is the image just uploaded.
                        listProduct.ListProductImages.add(LogicStack.getInstance().getTempUserImage().FileName);
                        BucketsLogic.getInstance().clearData();
                        ListProductsLogic.getInstance().addProductToListNew(_handler, listProduct);
                    } catch (Exception e) {

                    }
                } else if (_giftItButtonClicked) {

                    _listProduct.Products.image = null;
                    if (_listProduct.Products.StoreId == 0 && LogicStack.getInstance() != null && LogicStack.getInstance().getCurrrentLogic().getObjectOfType(Store.class.getName()) != null)
                        _listProduct.Products.StoreId = ((Store) LogicStack.getInstance().getCurrrentLogic().getObjectOfType(Store.class.getName())).StoreId;


                    LogicStack.getInstance().startGiftItLogic(_listProduct);
                    ((CyterixMainActivity) getActivity()).openGiftItFragment();
                }

                // With no button pending, the slider images are rebuilt from the updated list, but
                // only when an adapter already exists and the fragment is attached.
                if (!_giftItButtonClicked && !_saveItButtonClicked) {
                    if (getActivity() != null && _imageAdapter != null) {
                        ImageSliderHelper.getInstance().clearImageSliderHelper();
                        ImageSliderHelper.getInstance().setImagesToHelper(_listProduct, WHICH_SCREEN);
                        _imageAdapter = new ProductImagePagerAdapter((CyterixMainActivity) getActivity(), ImageSliderHelper.getInstance().getImages(), 0, true);
                    }
                }
                // Both flags are cleared so the next upload answer is not taken for the same
                // button press.
                _giftItButtonClicked = false;
                _saveItButtonClicked = false;
                break;
            }
            // All three product-fetch keys share one handler, since each returns a Product.
            case Defines.OP_GET_PRODUCT_BY_ID:
            case Defines.OP_GET_PRODUCT_BY_CATALOG_PRODUCT_ID:
            case Defines.OP_GET_PRODUCT_FROM_PULSE_BY_ID: {
                if (getActivity() != null) {
                    ((CyterixMainActivity) getActivity()).dismissProgressDialog();
                }
                Product product = (Product) obj;
                if (product != null) {
                    // ListProductId is set to 0 so the button logic treats the fetched product as
                    // unsaved. Final label: a non-free product shows "Save for later"; a free one
                    // ends as "Remove Saved Gift", because the second giftItButtonTest call after
                    // the label set below overwrites it.
                    _listProduct.Products = product;
                    _listProduct.ListProductId = 0;
                    if (_listProduct.Products != null && _listProduct.Products.ProductType == Defines.ProductType.FREE_PRODUCT.getId())
                        showGiftItButtonWithFriendName = true;
                    else {
                        giftItButtonTest();

                    }
                    // Storing the ListProduct in the current logic lets later lookups by type,
                    // such as onCreateView's, find it.
                    LogicStack.getInstance().getCurrrentLogic().getObjects().add(_listProduct);
                    upDateInfo();
                    connectOnClickListeners();

                    // These settings last only for non-free products; giftItButtonTest two lines
                    // down resets the label for free ones.
                    new_save_it_button.setText("Save for later");
                    new_save_it_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.save_for_later));
                    new_save_it_button.setTextColor(getResources().getColor(R.color.purple_new));
                    new_save_it_button.setVisibility(View.VISIBLE);
                    giftItButtonTest();

                    // The "not sure" demo prompt is offered only until the user has answered it
                    // once. It appears 8000 ms after load, and only if the screen is still shown:
                    // an answer that arrives after the user left starts a timer onStop never sees.
                    if (!BuyLogic.getInstance().getDemoGiftAlreadySent() ) {
                        demoGiftTimer = new Timer();
                        demoGiftTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on a timer thread, so isResumed is checked there
                                // and every view and dialog call is posted to the UI thread.
                                if (isResumed()) {
                                    ((CyterixMainActivity) getActivity()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_product_details), getString(R.string.action_auto), getString(R.string.label_not_sure_popup));

                                            Message message;
                                            // Stored prompt text is used when present; a missing
                                            // key or any lookup failure falls back to the built-in
                                            // English text.
                                            try {
                                                message = MessagesLogic.getInstance().getMessages().get("B44");
                                                if (message == null) throw new IllegalStateException();
                                            } catch (Exception e) {
                                                message = new Message();
                                                message.MessageTitle = "Not sure?";
                                                message.MessageContent = "If you gift this it will simply be emailed or texted to your friend’s phone. We can show you what it looks like from their side. ";
                                                message.CancelButtonText = "No, thanks";
                                                message.OKButtonText = "Ok";
                                            }

                                            // Accepting opens the demo link in a web view, records
                                            // that the user saw the demo and marks it sent so no
                                            // further prompt is scheduled. It also requests a demo
                                            // gift, whose answer (OP_SEND_DEMO_GIFT) opens the
                                            // redeem page.
                                            CyterixDialogV2.onClickDialogButton okButtonListener = new CyterixDialogV2.onClickDialogButton() {
                                                @Override
                                                public void onClick(View view) {
                                                    ((CyterixMainActivity) getActivity()).showProgressDialog();
                                                    GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_not_sure_popup), getString(R.string.action_button), getString(R.string.label_ok_show_me));

                                                    String Url = CyterixMainActivity.DEMO_LINK;
                                                    ((CyterixMainActivity) getActivity()).openWebViewFragment(Url, "Demo Gift");
                                                    UserLogic.getInstance().saveIfUserSawDemoGift(true);
                                                    BuyLogic.getInstance().setDemoGiftAlreadySent(true);
                                                    BuyLogic.getInstance().sendDemoGift(_handler);
                                                    demoDialog.dismiss();
                                                }
                                            };
                                            // Declining only marks the demo as handled, which also
                                            // stops further prompts.
                                            CyterixDialogV2.onClickDialogButton cancelButtonListener = new CyterixDialogV2.onClickDialogButton() {
                                                @Override
                                                public void onClick(View view) {
                                                    GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_not_sure_popup), getString(R.string.action_button), getString(R.string.label_no_thanks));

                                                    BuyLogic.getInstance().setDemoGiftAlreadySent(true);
                                                    demoDialog.dismiss();
                                                }
                                            };

                                            // The third listener does the same as the cancel
                                            // button: it logs the decline, marks the demo as
                                            // handled and dismisses the dialog.
                                            demoDialog = CyterixDialogV2
                                                    .getInstance(getActivity())
                                                    .createTwoButtonsDialog(0, message.MessageTitle, message.MessageContent, message.OKButtonText, okButtonListener, message.CancelButtonText, cancelButtonListener,0,new CyterixDialogV2.onClickDialogButton() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_not_sure_popup), getString(R.string.action_button), getString(R.string.label_no_thanks));

                                                            BuyLogic.getInstance().setDemoGiftAlreadySent(true);
                                                            demoDialog.dismiss();

                                                        }
                                                    });
                                            // Back counts as declining; returning false leaves the
                                            // key to the dialog's own back handling.
                                            demoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                @Override
                                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                        GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_not_sure_popup), getString(R.string.action_button), getString(R.string.label_no_thanks));

                                                        BuyLogic.getInstance().setDemoGiftAlreadySent(true);
                                                    }
                                                    return false;
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }, 8000L);
                    }
                } else
                    ((CyterixMainActivity) getActivity()).onBackPressed();

                // The progress dialog is closed again for both outcomes.
                if (getActivity() != null) {
                    ((CyterixMainActivity) getActivity()).dismissProgressDialog();
                }
                break;
            }

            case Defines.OP_ADD_PRODUCT_TO_SOMEONE: {
                if (getActivity() != null) {
                    ((CyterixMainActivity) getActivity()).dismissProgressDialog();
                }
                break;
            }

            // Opens the redeem page returned for the demo gift, with an empty title.
            case Defines.OP_SEND_DEMO_GIFT: {
                ReedimItem reedimItem = (ReedimItem) obj;
                ((CyterixMainActivity) getActivity()).openWebViewFragment(reedimItem.RedeemUrl, "");
                break;
            }
            default:
                break;
        }
        super.onNetDataDone(obj, operationKey);
    }

    /**
     * Sets the second button's label and look, shows it and binds matching listeners. Only
     * ListProductId 0 with a non-free product gives the purple "Save for later"; every other case
     * gives the red "Remove Saved Gift". _listProduct must be non-null, since the first check
     * dereferences it before any null test.
     */
    private void giftItbuttonTestA() {
        if (_listProduct.ListProductId == 0) {
            if (_listProduct != null && _listProduct.Products != null && _listProduct.Products.ProductType != Defines.ProductType.FREE_PRODUCT.getId()) {
                new_save_it_button.setText("Save for later");
                new_save_it_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.save_for_later));
                new_save_it_button.setTextColor(getResources().getColor(R.color.purple_new));

            }
            else
            {
                new_save_it_button.setText("Remove Saved Gift");
                new_save_it_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.remove_gift_btn));
                new_save_it_button.setTextColor(getResources().getColor(R.color.red));

            }

        } else if (_listProduct != null && _listProduct.Products != null && _listProduct.Products.ProductType == Defines.ProductType.FREE_PRODUCT.getId()) {
            new_save_it_button.setText("Remove Saved Gift");
            new_save_it_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.remove_gift_btn));
            new_save_it_button.setTextColor(getResources().getColor(R.color.red));
        } else {
            new_save_it_button.setText("Remove Saved Gift");
            new_save_it_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.remove_gift_btn));
            new_save_it_button.setTextColor(getResources().getColor(R.color.red));

        }

        new_save_it_button.setVisibility(View.VISIBLE);
        if (_listProduct.Products != null && _listProduct.Products.ProductType == Defines.ProductType.FREE_PRODUCT.getId()) {
        }
        connectOnClickListeners();
    }

    /**
     * Null guard for giftItbuttonTestA, used by every caller in this file.
     */
    private void giftItButtonTest() {
        if (_listProduct != null) giftItbuttonTestA();
    }

    /**
     * Binds listeners that match the label set in giftItbuttonTestA: save for an unsaved non-free
     * product, delete for every other case, plus the gift listener. Like giftItbuttonTestA it
     * dereferences _listProduct before checking it.
     */
    private void connectOnClickListeners() {
        if (_listProduct.ListProductId == 0) {
            if (_listProduct != null && _listProduct.Products != null && _listProduct.Products.ProductType != Defines.ProductType.FREE_PRODUCT.getId()) {
                new_save_it_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while a save is pending; any exception inside is
                        // swallowed and leaves the flag set until an error callback clears it.
                        if (!_saveItButtonClicked) {
                            try {
                                _saveItButtonClicked = true;
                                GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_product_details), getString(R.string.action_button), getString(R.string.label_save_it));

                                // With no bitmap the product goes straight to addProductToListNew.
                                // With a bitmap it is uploaded first, and the OP_UPLOAD_IMAGE
                                // branch finishes the save because the save flag is set.
                                if (_listProduct != null && _listProduct.Products != null && _listProduct.Products.image == null) {
                                    if (_listProduct.Products.StoreId == 0 && LogicStack.getInstance() != null && LogicStack.getInstance().getObjectFromAnyLogic(Store.class.getName()) != null)
                                        _listProduct.Products.StoreId = ((Store) LogicStack.getInstance().getObjectFromAnyLogic(Store.class.getName())).StoreId;
                                    if (_listProduct.Products.StoreId != 0)
                                        _listProduct.StoreId = _listProduct.Products.StoreId;

                                    // An empty list is sent as null, so the refill below only runs
                                    // when images exist. Example: ["a","b"] with a stored
                                    // temporary image "x" becomes ["x"]; without a temporary image
                                    // it becomes [].
                                    if (_listProduct.ListProductImages != null && _listProduct.ListProductImages.size() == 0)
                                        _listProduct.ListProductImages = null;
                                    _listProduct.UpdateDate = TimeUtils.getCurrentDate();
                                    _listProduct.InsertDate = TimeUtils.getCurrentDate();
                                    if (_listProduct.ChangedPrice == 0.0f)
                                        _listProduct.ChangedPrice = _listProduct.Products.Price;
                                    if (TextUtils.isEmpty(_listProduct.ProductUserTitle))
                                        _listProduct.ProductUserTitle = _listProduct.Products.ProductTitle;
                                    if (_listProduct.ListProductImages != null && _listProduct.ListProductImages.size() > 0) {
                                        _listProduct.ListProductImages.clear();
                                        if (LogicStack.getInstance().getTempUserImage() != null)
                                            _listProduct.ListProductImages.add(LogicStack.getInstance().getTempUserImage().FileName);
                                    }
                                    if (_listProduct.Products != null) _listProduct.ProductId = _listProduct.Products.ProductId;
                                    BucketsLogic.getInstance().clearData();
                                    ListProductsLogic.getInstance().addProductToListNew(_handler, _listProduct);
                                } else {
                                    saveImageUrl(_listProduct.Products.image);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                });
            } else {
                new_save_it_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete request for this entry's ListProductId; its answer
                        // (OP_DELETE_PRODUCT_FROM_LIST) clears the stack and opens the buckets
                        // screen.
                        ListProductsLogic.getInstance().deleteProductFromListNew(_handler, _listProduct.ListProductId);
                    }
                });
            }
        } else if (_listProduct != null && _listProduct.Products != null && _listProduct.Products.ProductType == Defines.ProductType.FREE_PRODUCT.getId()) {
            new_save_it_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListProductsLogic.getInstance().deleteProductFromListNew(_handler, _listProduct.ListProductId);
                }
            });
        } else {
            new_save_it_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListProductsLogic.getInstance().deleteProductFromListNew(_handler, _listProduct.ListProductId);
                }
            });
        }
        // Replaces the listener from configureGiftitButton; it sets the gift flag and copies a
        // Store's id from the current logic before routing by user type.
        gift_it_button_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _giftItButtonClicked = true;
                GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_product_details), getString(R.string.action_button), getString(R.string.label_gift_it));

                if (LogicStack.getInstance().getCurrrentLogic().getObjectOfType(Store.class.getName()) != null)
                    _listProduct.Products.StoreId = ((Store) LogicStack.getInstance().getCurrrentLogic().getObjectOfType(Store.class.getName())).StoreId;
                if (UserLogic.getInstance().getUser().getUserType() == User.UserType.local) {
                    LogicStack.getInstance().startGiftItLogic(_listProduct);
                    ((CyterixMainActivity) getActivity()).openJoinScreen();
                } else {
                    LogicStack.getInstance().startGiftItLogic(_listProduct);
                    ((CyterixMainActivity) getActivity()).openGiftItFragment();
                }
            }
        });
    }

    /**
     * Refreshes texts, store logo, first product image and slider data from _listProduct in that
     * order.
     */
    private void upDateInfo() {
        updateTextFields();
        uploadStoreImage();
        uploadProductImages();

    }

    /**
     * Requires _listProduct.Products to be non-null, since its StoreId is read first.
     */
    private void uploadStoreImage() {
        int storeId = _listProduct.Products.StoreId;

        if (storeId == 0 && LogicStack.getInstance().getObjectFromAnyLogic(Store.class.getName()) != null) storeId = ((Store) LogicStack.getInstance().getObjectFromAnyLogic(Store.class.getName())).StoreId;
        try {
            // Loaded asynchronously; only a finished load sets the logo, and a failure or cancel
            // leaves the view unchanged.
            _imageLoader.loadImage(_listProduct.Products.StoreLogoURL, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    product_detail_store_image.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        } catch (Exception e) {
            Log.d("image", "image field to upload");
        }

        try {

            // With an empty or null image list get(0) throws, and the catch shows the placeholder,
            // as a failed or cancelled load does.
            _imageLoader.loadImage(_listProduct.Products.ProductImages.get(0), options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    help_gallery.setImageResource(R.drawable.image_missing_placeholder);

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    Bitmap pImage;
                    // The loaded bitmap is passed through BitmapUtil.resizeImage with the gallery
                    // view's layout height before it is shown.
                    pImage = BitmapUtil.resizeImage(bitmap, help_gallery.getLayoutParams().height);
                    help_gallery.setImageBitmap(pImage);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    help_gallery.setImageResource(R.drawable.image_missing_placeholder);
                }
            });
        } catch (Exception e) {
            help_gallery.setImageResource(R.drawable.image_missing_placeholder);
            Log.d("image", "image field to upload");
        }
    }

    public void dissmisZoomPopup() {
    }


    /**
     * Refills the slider helper from _listProduct and builds a new adapter; its last argument is
     * true only when the product has list images.
     */
    private void uploadProductImages() {
        if (_listProduct != null && _listProduct.ListProductImages != null && _listProduct.ListProductImages.size() > 0) {
        }

        ImageSliderHelper.getInstance().clearImageSliderHelper();
        ImageSliderHelper.getInstance().setImagesToHelper(_listProduct, WHICH_SCREEN);

        if (_listProduct != null && _listProduct.ListProductImages != null && _listProduct.ListProductImages.size() > 0)
            _imageAdapter = new ProductImagePagerAdapter((CyterixMainActivity) getActivity(), ImageSliderHelper.getInstance().getImages(), 0, true);
        else
            _imageAdapter = new ProductImagePagerAdapter((CyterixMainActivity) getActivity(), ImageSliderHelper.getInstance().getImages(), 0, false);
    }


    /**
     * Same cleanup as showConnectionError, so a failed save can be retried before the base class
     * handles the error.
     */
    @Override
    public void onNetError(int errType, Object obj, int operationKey) {
        if (getActivity() != null)
            ((CyterixMainActivity) getActivity()).dismissProgressDialog();
        _saveItButtonClicked = false;
        super.onNetError(errType, obj, operationKey);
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

    /**
     * Gives the base fragment the string resource for this screen's name.
     */
    @Override
    public int getScreenNameRes() {
        return SCREEN_NAME_RES;
    }
}
