/*
 * Runs the app's main screen. It starts the user session at launch, swaps in a fragment for each
 * screen, and turns push notifications and deep links into navigation. onCreate registers _handler
 * with LogicManager and calls showSplash, which logs in or registers on a background thread.
 * Replies arrive in onNetDataDone or onNetError; a successful login opens the catalog and then
 * calls deepLinkAndPushFunctionally, which acts on flags set earlier by pushNotificationLogic or
 * checkForDeeplink. Each open method records its soft-input mode on keyboardStateStack, and
 * onBackPressed pops that stack before choosing a back action for the current fragment type.
 */
package com.cyterix.gifting.ui.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;
import com.facebook.model.GraphUser;
import com.google.android.gcm.GCMRegistrar;
import com.cyterix.R;
import com.cyterix.gifting.CyterixApplication;
import com.cyterix.gifting.logic.AppsFlyerManager;
import com.cyterix.gifting.logic.BucketsLogic;
import com.cyterix.gifting.logic.BuyLogic;
import com.cyterix.gifting.logic.CatalogLogic;
import com.cyterix.gifting.logic.ContactsLogic;
import com.cyterix.gifting.logic.FaceBook;
import com.cyterix.gifting.logic.GCMLogic;
import com.cyterix.gifting.logic.GoogleAnalytics;
import com.cyterix.gifting.logic.ListProductsLogic;
import com.cyterix.gifting.logic.LogicManager;
import com.cyterix.gifting.logic.LogicStack;
import com.cyterix.gifting.logic.MessagesLogic;
import com.cyterix.gifting.logic.PulseManager;
import com.cyterix.gifting.logic.PurchaseTrackingLogic;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.UiCallback;
import com.cyterix.gifting.network.UiHandler;
import com.cyterix.gifting.network.items.EventsListObject;
import com.cyterix.gifting.network.items.GlobalParams;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.Message;
import com.cyterix.gifting.network.items.Product;
import com.cyterix.gifting.network.items.ReedimItem;
import com.cyterix.gifting.network.items.Store;
import com.cyterix.gifting.network.items.Stores;
import com.cyterix.gifting.network.items.User;
import com.cyterix.gifting.network.items.UserNew;
import com.cyterix.gifting.services.ContactsService;
import com.cyterix.gifting.ui.activities.base.BaseCyterixActivity;
import com.cyterix.gifting.ui.dialogs.CyterixDialogV2;
import com.cyterix.gifting.ui.fragments.ForgotPasswordFragment;
import com.cyterix.gifting.ui.fragments.JoinFragment;
import com.cyterix.gifting.ui.fragments.LoginFragment;
import com.cyterix.gifting.ui.fragments.NewBucketsFragment;
import com.cyterix.gifting.ui.fragments.NewCatalogFragment;
import com.cyterix.gifting.ui.fragments.NewGiftItFragment;
import com.cyterix.gifting.ui.fragments.NewGiftStatusFragment;
import com.cyterix.gifting.ui.fragments.NewNewProductDetailsFragment;
import com.cyterix.gifting.ui.fragments.NewPulseFragment;
import com.cyterix.gifting.ui.fragments.PayementFragment;
import com.cyterix.gifting.ui.fragments.ProductDetailsFragment;
import com.cyterix.gifting.ui.fragments.WebViewFragment;
import com.cyterix.gifting.util.Defines;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.OpenUDID.OpenUDID_manager;

public class CyterixMainActivity extends BaseCyterixActivity implements UiCallback {
    /**
     * These static server settings are filled by the OP_GET_GLOBAL_PARAMS case of onNetDataDone.
     * Until that reply arrives, any reader sees 0 or the empty string. MANDATORY_UPDATE_URL is
     * opened by showMandatoryUpdateDialog, and FAQ_LINK is reloaded by onBackPressed on FAQ pages.
     */
    public static int SERVER_PARAMETER = 0;
    public static String SERVER_VERSION = "";
    public static String DB_VERSION = "";
    public static String ONLINE_HELP_URL = "";
    public static String WISH_ITEM_URL = "";
    public static String PAYPAL_REDIRECT_URL = "";
    public static String TERMS_AND_CONDITIONS_LINK = "";
    public static String FAQ_LINK = "";
    public static String MANDATORY_UPDATE_URL = "";
    public static String DEMO_LINK = "";
    /**
     * Broadcast action registered in onCreate; the receiver below finishes this activity when it
     * sees it. Any component can therefore close the main screen by sending a broadcast with this
     * action.
     */
    public static String CLOSE_ME = "CLOSE_ME";

    /**
     * Receives network replies. It is registered with LogicManager in onCreate, unregistered in
     * onDestroy, and passed to each logic request here, so replies come back to onNetDataDone and
     * onNetError.
     */
    protected UiHandler _handler;
    private LogicStack logicStack;
    /**
     * When set, it is hidden at the start of every reply and error callback, before the reply is
     * dispatched.
     */
    private Dialog progress;
    private Context mContext;
    private Dialog seeDialog, notWhatYouWanted;
    private Dialog G33Dialog;

    public static boolean GOT_NEW_PULSE = false;
    public static Stores storeFullList;
    public static double amount;
    public static int orderId;
    /**
     * Set to CLOSING just before finish() by the exit dialog and the mandatory update dialog.
     */
    public static Defines.AppState appState = Defines.AppState.OPENNED;

    public boolean selectImageFromSnap = false;

    /**
     * Soft-input modes, newest at index 0. Each open method inserts its mode at the front.
     * onBackPressed drops index 0 and reapplies the new front, and it never removes the last
     * entry.
     */
    private Vector<Integer> keyboardStateStack;
    /**
     * Id taken from the push extras or from the second deep-link parameter. Depending on the path,
     * deepLinkAndPushFunctionally parses it as an int or keeps it as a string.
     */
    private String _pushListProductId;
    private boolean _searchFriendsByName;
    private ListProduct _productToAdd;
    private ListProduct _listProductToAdd;
    /**
     * Store filter flags. updateStoreFilter sets all four together and filterStores reads them.
     */
    private boolean _scan = false, _snap = false, _top = false, _catalog = false;

    /**
     * Set by the logout flow once a new local user is being registered. The OP_LOGIN_LOCAL_USER
     * case uses it once to reset the screens, then clears it.
     */
    private boolean userLoggedout = false;
    private Dialog exitDialog, logoutDialog, showMandatoryUpdateDialog;
    public boolean openCatalogOnStoresTab = false;
    /**
     * Deep-link flags. checkForDeeplink sets one when its link type carries an id, and
     * deepLinkAndPushFunctionally clears each flag before it navigates.
     */
    private boolean DeepLinkForPromotedProduct = false;
    private boolean DeepLinkForPulseProduct = false;
    private boolean DeepLinkForFreeProduct = false;
    private boolean DeepLinkForCatalogProduct = false;
    private boolean DeepLinkForFriendsList = false;

    /**
     * Friend id from the push extras. When the list product reply arrives it is added to the push
     * logic's objects and then reset to empty.
     */
    private String pushFriendUserId = "";

    public int vesselTestProductID;

    /**
     * Work deferred from a push that launched the app. pushNotificationLogic sets these under
     * JUST_OPENED, and deepLinkAndPushFunctionally carries them out after login.
     */
    private boolean GO_TO_BUCKETS_PUSH = false;
    private boolean GO_TO_PRODUCT_DETAILS_PUSH = false;
    private boolean GO_TO_FRIENDS_SCREEN_PUSH = false;
    private boolean GET_PRODUCT_FROM_PULSE = false;

    /**
     * Set once checkForDeeplink sees a data string longer than one character. onResume runs
     * deepLinkAndPushFunctionally if a fragment is showing, then clears the flag either way.
     */
    private boolean _fromDeepLink;

    @Override
    public void updateWindowSoftInputMode(int iWindowSoftInputMode) {
        // Any failure is printed and ignored, so the navigation that called this still proceeds.
        try {
            getWindow().setSoftInputMode(iWindowSoftInputMode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateStoreFilter(boolean top, boolean scan, boolean snap, boolean catalog) {
        this._catalog = catalog;
        this._top = top;
        this._scan = scan;
        this._snap = snap;
    }

    /**
     * Only the first store with a matching StoreId gets the new image; the entry's other fields
     * are kept. When no id matches, nothing changes.
     */
    public void updateStore(Store selectedStore) {
        for (int i = 0; i < storeFullList.size(); i++) {
            if (storeFullList.get(i).StoreId == selectedStore.StoreId) {
                storeFullList.get(i).image = selectedStore.image;
                break;
            }
        }
    }

    /**
     * Keeps a store if any enabled filter matches one of its flags. Top and catalog share one
     * test, so either of them admits stores flagged Top or Ctalog. Example: with only _snap set, a
     * store with Scan true and Snap false is dropped, while a store with Snap true is kept. With
     * every filter off, the result is empty. The input is not modified.
     */
    public Stores filterStores(Stores allStores) {
        boolean shouldAdd = false;
        Stores stores = new Stores();

        for (Store store : allStores) {
            if (_scan && store.Scan) {
                shouldAdd = true;
            }
            if (_snap && store.Snap) {
                shouldAdd = true;
            }
            if ((_top || _catalog) && (store.Top || store.Ctalog)) {
                shouldAdd = true;
            }

            if (shouldAdd) {
                stores.add(store);
                // Reset after each add so the next store starts unmatched.
                shouldAdd = false;
            }
        }

        return stores;
    }

    /**
     * Returns false only when Defines.BASE_URL contains the production host name, so every other
     * base URL counts as sandbox.
     */
    public boolean ifZoozIsSandBox() {
        //Sandbox mode is in every api but production.
        if (Defines.BASE_URL.contains("prod.giftbox.example")) {
            return false;
        }

        return true;
    }

    public LogicStack getLogicStack() {
        return logicStack;
    }

    /**
     * Handles intents delivered to the running activity. Intents without an action are ignored. A
     * push is handled as WAS_OPENED so it navigates at once; any other action is parsed as a deep
     * link.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (intent.getAction() != null) {
            if (intent.getAction().equals("PUSHNOTIFICATION")) {
                closeMenu();
                pushNotificationLogic(intent, Defines.AppStatus.WAS_OPENED.getId());
                // Clears the action on the intent returned by getIntent(). onNetDataDone checks
                // that intent for PUSHNOTIFICATION after each login.
                getIntent().setAction("");
            } else {
                checkForDeeplink(intent);
            }
        }
    }

    /**
     * Reads the push extras and dispatches on AlertType, compared as text with each PushStatus id.
     * Under WAS_OPENED the screen changes at once. Under JUST_OPENED only a flag is set, because
     * login has not finished yet; deepLinkAndPushFunctionally acts on it later. A generic HTML
     * alert fetches its message, and the reply is handled in the OP_GET_GENERIC_MESSAGE_BY_ID
     * case.
     */
    private void pushNotificationLogic(Intent intent, int appStatus) {
        String id;
        Bundle extras = intent.getExtras();
        String alertId = (String) extras.get("AlertId");
        String alertType = (String) extras.get("AlertType");
        String message = (String) extras.get("Message");
        String from = (String) extras.get("from");
        id = (String) extras.get("Id");
        _pushListProductId = (String) extras.get("ListProductId");
        pushFriendUserId = (String) extras.get("FriendUserId");
        // An analytics failure is logged and does not stop the navigation below.
        try {
            GoogleAnalytics.getInstance().setContext(this);
            GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_push_notification), getString(R.string.action_clicked), "alertType " + alertType);
        } catch (Exception exc) {
            Log.d("analyitcs", "failed to sent analytics event (Push)");
        }
        if (alertType.equals("" + Defines.PushStatus.CHIP_IN.getId()) || (alertType.equals("" + Defines.PushStatus.BOUGHT.getId()))) {
            if (appStatus == Defines.AppStatus.WAS_OPENED.getId()) { //open the window
                // If buckets are already on top they refresh in place. Otherwise the back stack is
                // cleared and the catalog is opened, then buckets.
                if (getCurrentFragment() != null && getCurrentFragment().getClass().equals(NewBucketsFragment.class)) {
                    ((NewBucketsFragment)getCurrentFragment()).updateScreen();
                } else {
                    clearBackStak();
                    openOccasionsScreen();
                    openBucketsFragment();
                }
            } else if (appStatus == Defines.AppStatus.JUST_OPENED.getId()) {
                GO_TO_BUCKETS_PUSH = true;
            }

        } else if (alertType.equals("" + Defines.PushStatus.GENERIC_HTML.getId())) {
            GCMLogic.getInstance().GetGenericMessageByID(_handler, message);
        } else if (alertType.equals("" + Defines.PushStatus.MAKE_A_WISH.getId()) || alertType.equals("" + Defines.PushStatus.SAY_THANKS.getId())) {
            if (appStatus == Defines.AppStatus.WAS_OPENED.getId()) { //open the window, and enforce the refresh
                // The back stack is cleared only when no fragment is showing or gift status is on
                // top. The list product is then fetched with a progress dialog showing.
                if (getCurrentFragment() == null || getCurrentFragment().getClass().equals(NewGiftStatusFragment.class)) {

                    clearBackStak();
                }
                showProgressDialog();
                // The reply is handled by the OP_GET_LIST_PRODUCT_BY_LIST_PRODUCT_ID case of
                // onNetDataDone, which opens gift status.
                CatalogLogic.getInstance().getListProductByListProductId(_handler, Integer.parseInt(id));

            } else if (appStatus == Defines.AppStatus.JUST_OPENED.getId()) {
                GO_TO_PRODUCT_DETAILS_PUSH = true;
            }

        } else if (alertType.equals("" + Defines.PushStatus.PRODUCT_PAGE.getId())) {
            ListProduct listProduct = new ListProduct();
            // Starts from the STRING_TYPE id as a marker. A numeric Id replaces it, and a
            // non-numeric one goes to ProductIdAsString instead. Example: Id "123" gives ProductId
            // 123, while Id "abc" keeps the marker and sets ProductIdAsString to "abc".
            int productId = Defines.ProductIdType.STRING_TYPE.getId();
            try {
                productId = Integer.parseInt(id);
            } catch (Exception exc) {
                listProduct.ProductIdAsString = id;
            }
            listProduct.Products.ProductId = productId;
            LogicStack.getInstance().startPulseLogic(listProduct, false, true);
            openProductDetailsScreen();

        } else if (alertType.equals("" + Defines.PushStatus.EVENT_PAGE.getId())) {
            EventsListObject event = null;
            try {
                // Looks up the event by Id in the cached events list. If none matches, event stays
                // null; the exception from reading its fields is caught and printed, and no screen
                // opens.
                for (EventsListObject e : CatalogLogic.getInstance().getEventsList().EventsList) {
                    if (id.equals(e.Id)) {
                        event = e;
                        break;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("name", event.Name);
                bundle.putString("typeId", event.Id);
                bundle.putString("url_bg", event.BackgroundImage);
                openNewPulseFragment(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The handler is created and registered before showSplash, because showSplash starts login
     * requests whose replies come back through it. The CLOSE_ME receiver is registered here and
     * unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _handler = new UiHandler(this);
        mContext = this;
        keyboardStateStack = new Vector<Integer>();
        LogicManager.getInstance().registerHandler(_handler);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CLOSE_ME);
        registerReceiver(receiver, intentFilter);
        showSplash();

        if (getIntent().getAction() != null) {
            if (getIntent().getAction().equals("PUSHNOTIFICATION")) {
                // JUST_OPENED defers the push's navigation until login completes. Clearing the
                // action means the post-login check in onNetDataDone will not handle the same push
                // again.
                pushNotificationLogic(getIntent(), Defines.AppStatus.JUST_OPENED.getId());
                getIntent().setAction("");
            } else {
                checkForDeeplink(getIntent());
            }

        }

    }

    /**
     * Reads the link type and an optional id from the last path segment of the intent data, taken
     * as key=value pairs split on "&". Example: data ending in /type=3&id=42 gives deeplink_type
     * "3" and _pushListProductId "42"; only the values are used, never the keys. An intent with no
     * data, or a first pair without "=", throws; the exception is printed and every link flag is
     * left unchanged.
     */
    private void checkForDeeplink(Intent intent) {
        try {
            String dataString = intent.getData().toString();
            if (dataString.length() > 1) {
                _fromDeepLink = true;
                String[] dataSplit = dataString.split("/");
                String allData = dataSplit[dataSplit.length - 1];
                String[] onlyData = allData.split("&");
                String deeplink_type = onlyData[0].split("=")[1];

                Log.d("deeplink", deeplink_type);

                if (onlyData.length > 1) {
                    _pushListProductId = onlyData[1].split("=")[1];
                    Log.d("deeplink", _pushListProductId);
                }
                // Every parsed deep link marks the purchase source as an external deep link,
                // whatever its type.
                PurchaseTrackingLogic.getInstance().setSource(PurchaseTrackingLogic.PurchaseTrackingSource.DEEP_LINK_FROM_EXTERNAL_SOURCE.getId(), "", "");
                if (deeplink_type.equals("" + Defines.DeepLinkType.GO_TO_FRIENDS_LIST.getId())) {
                    // Friends-list links are armed without checking for an id.
                    DeepLinkForFriendsList = true;

                } else if (deeplink_type.equals("" + Defines.DeepLinkType.PULE_PRODUCT.getId())) {
                    try {
                        // A product link arms its flag only when an id was supplied. Otherwise the
                        // flag is cleared, so a value left from an earlier link is not acted on.
                        if (!TextUtils.isEmpty(_pushListProductId)) {
                            DeepLinkForPulseProduct = true;
                        } else {
                            DeepLinkForPulseProduct = false;
                        }
                    } catch (Exception e) {
                        _pushListProductId = "";
                        DeepLinkForPulseProduct = false;
                    }

                } else if (deeplink_type.equals("" + Defines.DeepLinkType.PROMOTED_PRODUCT.getId())) {
                    try {
                        if (!TextUtils.isEmpty(_pushListProductId)) {
                            DeepLinkForPromotedProduct = true;
                        } else {
                            DeepLinkForPromotedProduct = false;
                        }
                    } catch (Exception e) {
                        _pushListProductId = "";
                        DeepLinkForPromotedProduct = false;
                    }

                } else if (deeplink_type.equals("" + Defines.DeepLinkType.FREE_GIFT.getId())) {
                    try {
                        if (!TextUtils.isEmpty(_pushListProductId)) {
                            DeepLinkForFreeProduct = true;
                        } else {
                            DeepLinkForFreeProduct = false;
                        }
                    } catch (Exception e) {
                        _pushListProductId = "";
                        DeepLinkForFreeProduct = false;
                    }

                } else if (deeplink_type.equals("" + Defines.DeepLinkType.CATALOG_PRODUCT.getId())) {
                    try {
                        if (!TextUtils.isEmpty(_pushListProductId)) {
                            DeepLinkForCatalogProduct = true;
                        } else {
                            DeepLinkForCatalogProduct = false;
                        }
                    } catch (Exception e) {
                        _pushListProductId = "";
                        DeepLinkForCatalogProduct = false;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shows the tutorial overlay when UserLogic reports a first-time user. The first-time state is
     * saved at once when the overlay is shown, and saved again when Got it is tapped.
     */
    private void tutorialFunction(final RelativeLayout tutorial, View tutorialGotIt, View tutorialDemo) {

        if (UserLogic.getInstance().getUserFirstTime()) {
            tutorial.setVisibility(View.VISIBLE);
            UserLogic.getInstance().saveUserFirstTime();
        }
        tutorialGotIt.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 tutorial.setVisibility(View.GONE);
                                                 UserLogic.getInstance().saveUserFirstTime();
                                             }
                                         }
        );
        // The demo button hides the overlay and opens the demo gift offer from seeInActionDialog.
        tutorialDemo.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                tutorial.setVisibility(View.GONE);
                                                seeInActionDialog();
                                            }


                                        }
        );
        // swallows clicks so they don't reach the views underneath
        tutorial.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }
        );


    }

    /**
     * Offers a demo gift using server message G48, or built-in text when that message or the
     * messages map is unavailable. Every way out of the dialog marks the demo gift as already
     * sent. Only OK requests the gift, and its reply is handled by the OP_SEND_DEMO_GIFT case of
     * onNetDataDone.
     */
    public void seeInActionDialog() {

        Message msg = null;
        try {
            msg = MessagesLogic.getInstance().getMessages().get("G48");
            if (msg == null) {
                // A missing entry is thrown into the catch so that one fallback covers both a
                // missing message and a failing lookup.
                throw new IllegalStateException("G48");
            }
        } catch (Exception e) {
            msg = new Message();
            msg.MessageTitle = "See it in action";
            msg.MessageContent = "Gifts you send with GiftBox will simply be emailed or texted to your friend's phone. Get a demo gift and see what it looks like from their side";
            msg.CancelButtonText = "No, thanks";
            msg.OKButtonText = "Ok";
        }

        CyterixDialogV2.onClickDialogButton onClickDialogButton = new CyterixDialogV2.onClickDialogButton() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                BuyLogic.getInstance().sendDemoGift(_handler);
                GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_in_action_popup), getString(R.string.action_button), getString(R.string.label_ok_button));
                // Only accepting the offer records that the user saw the demo gift.
                UserLogic.getInstance().saveIfUserSawDemoGift(true);
                BuyLogic.getInstance().setDemoGiftAlreadySent(true);
                seeDialog.dismiss();
            }
        };
        CyterixDialogV2.onClickDialogButton onClickCancelButton = new CyterixDialogV2.onClickDialogButton() {
            @Override
            public void onClick(View v) {
                GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_in_action_popup), getString(R.string.action_button), getString(R.string.label_no_thanks));
                BuyLogic.getInstance().setDemoGiftAlreadySent(true);
                seeDialog.dismiss();
            }

        };

        CyterixDialogV2.onClickDialogButton onKeyButton = new CyterixDialogV2.onClickDialogButton() {
            @Override
            public void onClick(View v) {
                BuyLogic.getInstance().setDemoGiftAlreadySent(true);
                seeDialog.dismiss();
            }
        };

        seeDialog = CyterixDialogV2.getInstance(this).createTwoButtonsDialog(0, msg.MessageTitle, msg.MessageContent, msg.OKButtonText, onClickDialogButton, msg.CancelButtonText, onClickCancelButton, 0, onKeyButton);
        // The back key also marks the demo as sent, for any back event, press or release.
        // Returning false lets the dialog still handle the key itself.
        seeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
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


    /**
     * Each step has its own try, so a failure in the base start does not skip the analytics start
     * or the AppsFlyer context update.
     */
    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            GoogleAnalytics.getInstance().startGoogleAnalyticsActivity(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            AppsFlyerManager.getInstance().setContext(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try
        {
            GoogleAnalytics.getInstance().stopGoogleAnalyticsActivity(this);
        }
        catch (Exception ex )
        {
            ex.printStackTrace();
        }
    }

    /**
     * Undoes the receiver and handler registrations from onCreate before the base class tears
     * down.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        LogicManager.getInstance().unRegisterHandler(_handler);
        super.onDestroy();
    }

    /**
     * Each open method applies a soft-input mode and pushes the same mode onto keyboardStateStack,
     * so onBackPressed can restore the previous screen's mode. The link and title reach the
     * fragment under the url_link and url_link_title keys.
     */
    public void openWebViewFragment(String link, String linkTitle) {
        updateWindowSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        keyboardStateStack.insertElementAt(LayoutParams.SOFT_INPUT_ADJUST_RESIZE, 0);
        Bundle bd = new Bundle();
        bd.putString("url_link", link);
        bd.putString("url_link_title", linkTitle);
        replaceFragmentLogInFlowContent(WebViewFragment.class, bd);
    }

    public void openGiftStatusFragment() {
        updateWindowSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        keyboardStateStack.insertElementAt(LayoutParams.SOFT_INPUT_ADJUST_RESIZE, 0);
        replaceFragmentContent(NewGiftStatusFragment.class, null);
    }


    /**
     * Login, join, forgot-password, gift-it and payment screens use pan mode: the window shifts
     * instead of resizing when the keyboard opens.
     */
    public void openLoginFragment() {
        updateWindowSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
        keyboardStateStack.insertElementAt(LayoutParams.SOFT_INPUT_ADJUST_PAN, 0);
        replaceFragmentLogInFlowContent(LoginFragment.class, null);
    }

    public void openGiftItFragment() {
        updateWindowSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
        keyboardStateStack.insertElementAt(LayoutParams.SOFT_INPUT_ADJUST_PAN, 0);
        replaceFragmentContent(NewGiftItFragment.class, null);
    }

    public void openPayementFragment(Bundle bd) {
        updateWindowSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
        keyboardStateStack.insertElementAt(LayoutParams.SOFT_INPUT_ADJUST_PAN, 0);
        replaceFragmentContent(PayementFragment.class, bd);
    }

    /**
     * Clears PulseManager's search and base results and the catalog limits, so the new pulse
     * screen starts without earlier results. Unlike the other open methods, it pushes nothing onto
     * keyboardStateStack.
     */
    public void openNewPulseFragment(Bundle bd) {
        updateWindowSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN | LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        PulseManager.getInstance().setPulseItemsFromSearch(null);
        PulseManager.getInstance().setPulseItemsBase(null);
        PulseManager.getInstance().setiPulseItemsBase(false);
        PulseManager.getInstance().setIspulseItemsFromSearch(false);
        CatalogLogic.getInstance().setLimits(null);
        replaceFragmentContent(NewPulseFragment.class, bd);
    }

    /**
     * Asks for the keyboard to be visible on entry, but records only the pan mode on the stack, so
     * a later back restores pan without the visible flag.
     */
    public void openProductDetailsScreen() {
        updateWindowSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN | LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        keyboardStateStack.insertElementAt(LayoutParams.SOFT_INPUT_ADJUST_PAN, 0);
        replaceFragmentContent(ProductDetailsFragment.class, null);

    }

    public void openBucketsFragment() {
        updateWindowSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
        keyboardStateStack.insertElementAt(LayoutParams.SOFT_INPUT_ADJUST_RESIZE, 0);
        replaceFragmentContent(NewBucketsFragment.class, null);
    }

    public void openJoinScreen() {
        updateWindowSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
        keyboardStateStack.insertElementAt(LayoutParams.SOFT_INPUT_ADJUST_PAN, 0);
        replaceFragmentLogInFlowContent(JoinFragment.class, null);
    }

    public void openOccasionsScreen() {
        updateWindowSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        keyboardStateStack.insertElementAt(LayoutParams.SOFT_INPUT_ADJUST_RESIZE, 0);
        replaceFragmentContent(NewCatalogFragment.class, null);
    }

    public void openForgotPassordScreen(Bundle bd) {
        updateWindowSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
        keyboardStateStack.insertElementAt(LayoutParams.SOFT_INPUT_ADJUST_PAN, 0);
        replaceFragmentLogInFlowContent(ForgotPasswordFragment.class, bd);
    }

    public void openNewProductDetailsFragment(Bundle bd) {
        updateWindowSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        keyboardStateStack.insertElementAt(LayoutParams.SOFT_INPUT_ADJUST_RESIZE, 0);
        replaceFragmentLogInFlowContent(NewNewProductDetailsFragment.class, bd);
    }

    /**
     * Uses server message G18 for the confirmation text. If that message or the messages map is
     * missing, it falls back to fixed text.
     */
    public void logout() {
        try {
            showLogoutDialog(MessagesLogic.getInstance().getMessages().get("G18").MessageTitle,
                    MessagesLogic.getInstance().getMessages().get("G18").MessageContent);
        } catch (Exception e) {
            showLogoutDialog("Logout", "Are you sure?");
        }

    }

    @Override
    public Typeface getFont(int typefaceIndex) {
        return super.getFont(typefaceIndex);
    }

    /**
     * Starts the session on a background thread. With UserId 0, the device id comes from OpenUDID
     * and is used to register a local user. Otherwise the stored user type picks the call: local
     * login, regular login, or, for any other type, Facebook login. Replies arrive in
     * onNetDataDone or onNetError.
     */
    @Override
    protected void showSplash() {

        if (UserLogic.getInstance().getUser().UserId == 0) {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    OpenUDID_manager.sync(mContext, new OpenUDID_manager.OpenUDIDListener() {
                        @Override
                        public void openUDIDInitialized(String devideId) {
                            // The device id is stored before registration and also given to
                            // AppsFlyer as the user id. An AppsFlyer failure is printed and does
                            // not undo the registration.
                            UserLogic.getInstance().setDeviceId(devideId);
                            UserLogic.getInstance().registerLocalUser(_handler, devideId);
                            try {
                                AppsFlyerLib.setAppUserId(devideId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }

            ).start();

        } else { //UserId != 0

            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (UserLogic.getInstance().getUser().getUserType() == User.UserType.local) {
                        UserLogic.getInstance().loginLocal(_handler);
                    } else if (UserLogic.getInstance().getUser().getUserType() == User.UserType.regular) {
                        UserLogic.getInstance().loginNew(_handler);
                    } else {
                        try {
                            connectWithFacebook();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            ).start();
        }
    }

    /**
     * Clears any cached Facebook session before logging in, so each call starts a fresh login.
     * Both callbacks move to the UI thread before they touch user state or screens.
     */
    public void connectWithFacebook() {
        FaceBook.getInstance(this).clearSession();
        FaceBook.getInstance(this).facebookLogin(new FaceBook.onFinishedFacebookLoginListener() {

            @Override
            public void onLoginSucceed(GraphUser user, final String accessToken) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The token is saved first, then read back from UserLogic for the login
                        // request. The login reply arrives as OP_LOGIN_FB_USER.
                        UserLogic.getInstance().saveFBToken(accessToken);
                        UserLogic.getInstance().loginFacebook(_handler, UserLogic.getInstance().getFBToken());
                    }

                });
            }

            @Override
            public void onLoginError(Exception ex) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Only a user stored as a Facebook user is signed out here. The session,
                        // push registration, contacts and cached data are cleared and the back
                        // stack is emptied. If that leaves UserId 0, a local user is registered
                        // with the device id, as in showSplash.
                        if (UserLogic.getInstance().getUser().getUserType() == User.UserType.facebook) {
                            FaceBook.getInstance(CyterixMainActivity.this).clearSession();
                            unregisterGCM();
                            ContactsLogic.getInstance().clearContactsDB(CyterixMainActivity.this);
                            LogicManager.getInstance().clearAllData();
                            refreshUserLogOut();
                            try {
                                clearBackStak();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            if (UserLogic.getInstance().getUser().UserId == 0) {

                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        OpenUDID_manager.sync(mContext, new OpenUDID_manager.OpenUDIDListener() {
                                            @Override
                                            public void openUDIDInitialized(String devideId) {
                                                UserLogic.getInstance().setDeviceId(devideId);
                                                UserLogic.getInstance().registerLocalUser(_handler, devideId);
                                            }
                                        });
                                    }

                                }

                                ).start();

                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * A successful result with request code 0 to 2 gets no extra handling; other codes go to the
     * base class inside a try. Every result, successful or not, is then passed to the Facebook
     * helper, whose exceptions are printed, and finally to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // requests 0-2 need no handling here
                case 0:
                case 1:
                case 2:
                    break;
                default:
                    try {
                        super.onActivityResult(requestCode, resultCode, data);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
        try {
            FaceBook.getInstance(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The button and the dialog's own key callback both run G33DialogFunction before dismissing.
     * The key listener runs it on release of the back key and returns false, so the dialog still
     * processes the key.
     */
    private void showG33Dialog(String title, String message, String buttonText) {
        CyterixDialogV2.onClickDialogButton onButtonClick = new CyterixDialogV2.onClickDialogButton() {
            @Override
            public void onClick(View v) {
                G33DialogFunction();
                G33Dialog.dismiss();
            }
        };
        CyterixDialogV2.onClickDialogButton onKeyButton = new CyterixDialogV2.onClickDialogButton() {
            @Override
            public void onClick(View v) {
                G33DialogFunction();
                G33Dialog.dismiss();
            }
        };
        G33Dialog = CyterixDialogV2.getInstance(mContext).createOneButtonDialog(R.drawable.thanks_overlay_icon_yellowtick, title, message, buttonText, onButtonClick, 0, onKeyButton);
        G33Dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    G33DialogFunction();
                }
                return false;
            }
        });


    }

    /**
     * Clears the logic stack and bucket data, then goes back twice. Both presses pass through
     * onBackPressed and its per-fragment rules, so each one also pops keyboardStateStack.
     */
    private void G33DialogFunction() {
        LogicStack.getInstance().clean();
        BucketsLogic.getInstance().clearData();
        onBackPressed();
        onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Deep-link navigation waits until a fragment is showing. _fromDeepLink is cleared either way;
     * a link parsed before any fragment exists is still acted on by the login reply, which also
     * calls deepLinkAndPushFunctionally.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();

            if (_fromDeepLink) {
                if (getCurrentFragment() != null) {
                    deepLinkAndPushFunctionally();
                }
                _fromDeepLink = false;
            }
        } catch (AndroidRuntimeException rtEx) {
            Log.d("exception runtime", rtEx.getMessage());
            finish();
        } catch (Exception e) {
            if (e != null && e.getMessage() != null) {
                Log.d("exception", e.getMessage());
            }
            e.printStackTrace();
        }
        try {
            AppEventsLogger.activateApp(this, getString(R.string.app_id));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches each network reply by netType. A null object means the request failed. Of those
     * failures only login and registration are acted on: the user is signed out locally and an
     * alert is shown.
     */
    @Override
    public void onNetDataDone(Object object, int netType) {
        if (progress != null) {
            try {
                progress.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (object != null) {
            switch (netType) {
                // Falls through after an optional reset. When showLogoutDialog has set
                // userLoggedout, the back stack is cleared and the catalog reopened before the
                // shared login handling runs.
                case Defines.OP_LOGIN_LOCAL_USER:

                    if (userLoggedout) {
                        clearBackStak();
                        openOccasionsScreen();
                        dismissProgressDialog();
                        userLoggedout = false;
                    }
                    // continues with the login handling below
                case Defines.OP_LOGIN_USER:
                case Defines.OP_REGISTER_LOCAL_USER:
                case Defines.OP_LOGIN_FB_USER:
                    PulseManager.getInstance().clearData();
                    // Every successful login or registration resets pulse data. The contacts
                    // service is started only when neither its thread nor its running flag is
                    // active, so repeated logins do not start a second one.
                    if (!ContactsService.getInstance(this).isAlive() && !ContactsService.getIfThreadRunning()) {
                        ContactsService.getInstance(this).start();

                    }

                    // If the launch intent still carries the PUSHNOTIFICATION action, it is
                    // handled now and the action is cleared so it runs once.
                    if (getIntent().getAction() != null) {
                        if (getIntent().getAction().equals("PUSHNOTIFICATION")) {
                            pushNotificationLogic(getIntent(), 2);
                            getIntent().setAction("");
                        }
                    }
                    // Only a fresh registration stores the returned user, marked as local and not
                    // connected to Facebook. The reply is cast to UserNew and stored through the
                    // User type.
                    if (netType == Defines.OP_REGISTER_LOCAL_USER) {
                        User user = (UserNew) object;
                        user.setUserType(User.UserType.local);
                        UserLogic.getInstance().saveIfUserConnectedWithFacebook(false);
                        UserLogic.getInstance().saveUser(user);
                    }

                    // Push registration and the global parameters request follow every login; the
                    // parameters reply is handled in the OP_GET_GLOBAL_PARAMS case.
                    registerGCM();
                    UserLogic.getInstance().getGloablParamsNew(_handler);

                    // Navigation runs on the UI thread. The catalog opens first, then any pending
                    // push or deep-link work is done from the flags.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openOccasionsScreen();

                            deepLinkAndPushFunctionally();
                        }
                    });

                    break;

                case 100:
                    ListProduct lp = new ListProduct();
                    // A missing or non-numeric _pushListProductId becomes 0. Buckets open before
                    // gift status, so gift status ends up on top.
                    try {
                        lp.ListProductId = Integer.parseInt(_pushListProductId);
                    } catch (Exception e) {
                        lp.ListProductId = 0;
                    }
                    LogicStack.getInstance().startPushProductLogic(lp);
                    openBucketsFragment();
                    openGiftStatusFragment();
                    break;

                case Defines.OP_GET_GLOBAL_PARAMS:
                    // Copies server settings into the static fields and hands the message table to
                    // MessagesLogic. The dialogs in this class read that table by keys such as
                    // G54, G9 and G6.
                    GlobalParams gp = (GlobalParams) object;
                    MessagesLogic.getInstance().setMessages(gp.Messages);
                    SERVER_VERSION = gp.ServerVersion;
                    DB_VERSION = gp.DBVersion;
                    SERVER_PARAMETER = gp.ParameterValueInt;
                    ONLINE_HELP_URL = gp.OnlineHelpURL;
                    WISH_ITEM_URL = gp.WishItemUrl;
                    PAYPAL_REDIRECT_URL = gp.PayPalReturnUrl;
                    TERMS_AND_CONDITIONS_LINK = gp.TermsAndConditionsLink;
                    FAQ_LINK = gp.FAQLink;
                    MANDATORY_UPDATE_URL = gp.MandatoryUpdateUrl;
                    DEMO_LINK = gp.RedeemDemoLink;
                    break;

                case Defines.OP_GET_LIST_PRODUCT_BY_LIST_PRODUCT_ID:
                    // The friend id is captured before it is cleared at the end of this case, then
                    // added to the objects of the logic just started for the push.
                    String friendUserId = pushFriendUserId;

                    LogicStack.getInstance().startPushNtification();
                    LogicStack.getInstance().getCurrrentLogic().getObjects().add(friendUserId);
                    ListProduct listProduct = (ListProduct) object;
                    // Wrapped, bought or redeemed items open gift status through the
                    // gifts-for-other logic. Any other status uses the friend wish-list logic.
                    if (listProduct.ListProductStatus == Defines.ListProductStatus.WRAPPED.getId()
                            || listProduct.ListProductStatus == Defines.ListProductStatus.BOUGHT.getId() ||
                            listProduct.ListProductStatus == Defines.ListProductStatus.REDEEMED.getId()) {

                        LogicStack.getInstance().startGiftStatusCameFromGiftsForOtherLogic((ListProduct) object);
                    } else {
                        LogicStack.getInstance().startGiftStatusCameFromFriendWishListLogic((ListProduct) object);
                    }
                    // With the friend list loaded, buckets are refreshed if on top, or else opened
                    // after a cleared stack and the catalog, and gift status goes on top. Without
                    // it, friends are fetched, and the OP_GET_USER_FRIENDS case finishes the same
                    // navigation.
                    if (UserLogic.getInstance().ifThereFriendList()) {
                        if (getCurrentFragment() != null && getCurrentFragment().getClass().equals(NewBucketsFragment.class)) {
                            ((NewBucketsFragment)getCurrentFragment()).updateScreen();
                        } else {
                            clearBackStak();
                            openOccasionsScreen();
                            stopSplash();
                            Log.d("splash", "6");
                            openBucketsFragment();
                        }
                        openGiftStatusFragment();
                        dismissProgressDialog();

                    } else {
                        UserLogic.getInstance().getUserFriendsNew(_handler);
                    }
                    pushFriendUserId = "";

                    break;


                case Defines.OP_GET_USER_FRIENDS:

                    // Navigation happens only if the friend list is present after the fetch;
                    // otherwise this reply opens nothing.
                    if (UserLogic.getInstance().ifThereFriendList()) {
                        if (getCurrentFragment() != null && getCurrentFragment().getClass().equals(NewBucketsFragment.class)) {
                            ((NewBucketsFragment)getCurrentFragment()).updateScreen();
                        } else {
                            clearBackStak();
                            openOccasionsScreen();
                            stopSplash();
                            Log.d("splash", "7");
                            openBucketsFragment();
                        }
                        openGiftStatusFragment();
                        dismissProgressDialog();
                    }

                    break;

                case Defines.OP_GET_GENERIC_MESSAGE_BY_ID:
                    openOccasionsScreen();
                    stopSplash();
                    Log.d("splash", "8");
                    break;

                // Shows the demo gift's redeem URL. An open web view fragment on top is reused
                // instead of stacking another one.
                case Defines.OP_SEND_DEMO_GIFT:
                    try {
                        dismissProgressDialog();
                        closeMenu();
                        ReedimItem reedimItem = (ReedimItem) object;
                        if (getCurrentFragment() instanceof WebViewFragment) {
                            ((WebViewFragment)getCurrentFragment()).setNewParamas(this, reedimItem.RedeemUrl, "Demo Gift");
                        } else {
                            openWebViewFragment(reedimItem.RedeemUrl, "Demo Gift");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

            }
        } else {
            // A failed login or registration signs the user out locally and reopens the catalog.
            // It then shows server message G54, or fixed text with an empty title when the
            // messages are unavailable.
            if (netType == Defines.OP_LOGIN_FB_USER || netType == Defines.OP_REGISTER_LOCAL_USER || netType == Defines.OP_LOGIN_LOCAL_USER || netType == Defines.OP_LOGIN_USER) {
                FaceBook.getInstance(CyterixMainActivity.this).clearSession();
                unregisterGCM();
                LogicManager.getInstance().clearAllData();
                refreshUserLogOut();
                dismissProgressDialog();
                stopSplash();
                Log.d("splash", "9");
                openOccasionsScreen();
                String msgTitle = "";
                String msgContent = "";
                try {
                    msgContent = MessagesLogic.getInstance().getMessages().get("G54").MessageContent;
                    msgTitle = MessagesLogic.getInstance().getMessages().get("G54").MessageTitle;
                } catch (Exception e) {
                    msgContent = "We couldn't log you in to GiftBox. You can still browse the app but for purchasing you'll need to login";
                }
                CyterixDialogV2.getInstance(mContext).createAlertDialog(msgContent, msgTitle, 0, new CyterixDialogV2.onClickDialogButton() {
                    @Override
                    public void onClick(View v) {
                        CyterixDialogV2.getInstance(mContext).dismiss();
                    }
                });
            }
        }
    }

    /**
     * Acts on at most one pending flag per call, in a fixed order: bucket push, product-details
     * push, then the catalog, promoted, free and pulse deep links. Each deep-link flag is cleared
     * before its navigation, so an id that fails to parse is not retried on the next call.
     */
    private void deepLinkAndPushFunctionally() {
        if (GO_TO_BUCKETS_PUSH) {
            BucketsLogic.getInstance().clearData();
            // Opens buckets unless they are already on top, in which case they refresh. With no
            // current fragment nothing is shown, but the flag is still cleared.
            if (getCurrentFragment() != null && (!getCurrentFragment().getClass().equals(NewBucketsFragment.class))) {
                openBucketsFragment();
            } else if (getCurrentFragment() != null) {
                ((NewBucketsFragment)getCurrentFragment()).updateScreen();
            }

            GO_TO_BUCKETS_PUSH = false;
        } else if (GO_TO_PRODUCT_DETAILS_PUSH) {
            ListProduct listProduct = new ListProduct();
            // With GET_PRODUCT_FROM_PULSE set, the product is shown straight from the id: numeric,
            // or as a string with the STRING_TYPE marker. Otherwise the list product is fetched,
            // and the OP_GET_LIST_PRODUCT_BY_LIST_PRODUCT_ID reply does the navigation.
            if (GET_PRODUCT_FROM_PULSE) {
                try {
                    listProduct.ResultType = Defines.PulseItemStatus.GIFT_CARD.getId();
                    GET_PRODUCT_FROM_PULSE = false;
                    listProduct.Products.ProductId = Integer.parseInt(_pushListProductId);
                    listProduct.ProductIdAsString = "";
                } catch (Exception exc) {
                    listProduct.Products.ProductId = Defines.ProductIdType.STRING_TYPE.getId();
                    listProduct.ProductIdAsString = _pushListProductId;
                }
                LogicStack.getInstance().startPulseLogic(listProduct, false, false);
                openProductDetailsScreen();

                GO_TO_PRODUCT_DETAILS_PUSH = false;

            } else {
                try {
                    CatalogLogic.getInstance().getListProductByListProductId(_handler, Integer.parseInt(_pushListProductId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (DeepLinkForCatalogProduct) {
            // Catalog product ids are always passed as strings, with STRING_TYPE marking
            // ProductId.
            DeepLinkForCatalogProduct = false;
            ListProduct listProduct = new ListProduct();
            listProduct.Products.ProductId = Defines.ProductIdType.STRING_TYPE.getId();
            listProduct.ProductIdAsString = _pushListProductId;
            listProduct.ResultType = Defines.PulseItemStatus.CATALOG_ITEM.getId();
            LogicStack.getInstance().startPulseLogic(listProduct, false, true);
            openProductDetailsScreen();

        } else if (DeepLinkForPromotedProduct) {
            DeepLinkForPromotedProduct = false;
            ListProduct listProduct = new ListProduct();
            // The promoted, free and pulse deep links parse _pushListProductId as a number.
            // checkForDeeplink only sets these flags when the id is non-empty, and a non-numeric
            // id is logged and the link is skipped.
            try {
                listProduct.Products.ProductId = Integer.parseInt(_pushListProductId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            listProduct.ResultType = Defines.PulseItemStatus.PULSE_ITEM.getId();
            LogicStack.getInstance().startPulseLogic(listProduct, false, true);
            openProductDetailsScreen();

        } else if (DeepLinkForFreeProduct) {
            DeepLinkForFreeProduct = false;
            ListProduct listProduct = new ListProduct();
            // Free products get a new Product before the id and the FREE_PRODUCT type are set on
            // it.
            listProduct.Products = new Product();
            try {
                listProduct.Products.ProductId = Integer.parseInt(_pushListProductId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            listProduct.ResultType = Defines.PulseItemStatus.FREE_ITEM.getId();
            listProduct.Products.ProductType = Defines.ProductType.FREE_PRODUCT.getId();
            LogicStack.getInstance().startPulseLogic(listProduct, false, true);
            openProductDetailsScreen();

        } else if (DeepLinkForPulseProduct) {
            DeepLinkForPulseProduct = false;
            ListProduct listProduct = new ListProduct();
            try {
                listProduct.Products.ProductId = Integer.parseInt(_pushListProductId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            // Pulse links use the GIFT_CARD result type, like the pulse path of the
            // product-details push.
            listProduct.ResultType = Defines.PulseItemStatus.GIFT_CARD.getId();
            LogicStack.getInstance().startPulseLogic(listProduct, false, true);
            openProductDetailsScreen();

        }
    }

    /**
     * Opens MANDATORY_UPDATE_URL in a viewer app, then marks appState as CLOSING and finishes. It
     * closes even when no app can handle the link.
     */
    public void showMandatoryUpdateDialog() {
        showMandatoryUpdateDialog = CyterixDialogV2.getInstance(mContext).createOneButtonDialog(R.drawable.questionmark, mContext.getString(R.string.mandatory_update_title), mContext.getString(R.string.mandatory_update_err), mContext.getString(R.string.ok), new CyterixDialogV2.onClickDialogButton() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(MANDATORY_UPDATE_URL));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                showMandatoryUpdateDialog.dismiss();
                appState = Defines.AppState.CLOSING;
                finish();
            }
        }, 0, null);
    }

    public void stopSplash() {

    }

    /**
     * Hides the progress dialog, then picks one branch. Error code 501 shows the mandatory update
     * dialog. A failed payment update shows an alert. Other non-login requests just open the
     * catalog. A failed login or registration signs the user out and shows message G54.
     */
    @Override
    public void onNetError(int errorCode, Object nativeObject, int netType) {

        if (progress != null) {
            try {
                progress.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (errorCode == 501) {

            // The Timer thread waits 1000 ms, then hands the dialog to the UI thread, where
            // dialogs must be shown.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            stopSplash();
                            Log.d("splash", "10");
                            showMandatoryUpdateDialog();
                        }
                    });

                }
            }, 1000L);

        } else if (netType == Defines.OP_UPDATE_PAYMENT) {

            try {
                // Uses server message G6 when it is available; a missing message or map falls into
                // the fixed text below.
                CyterixDialogV2.getInstance(mContext).createAlertDialog(MessagesLogic.getInstance().getMessages().get("G6").MessageContent, MessagesLogic.getInstance().getMessages().get("G6").MessageTitle, 0, new CyterixDialogV2.onClickDialogButton() {
                    @Override
                    public void onClick(View v) {
                        CyterixDialogV2.getInstance(mContext).dismiss();
                    }
                });
            } catch (Exception e) {
                CyterixDialogV2.getInstance(mContext).createAlertDialog("Error connecting to the server, please email us the details once your internet connection is back up at support@giftbox.example", "Error", 0, new CyterixDialogV2.onClickDialogButton() {
                    @Override
                    public void onClick(View v) {
                        CyterixDialogV2.getInstance(mContext).dismiss();
                    }
                });
            }
        } else if (netType != Defines.OP_LOGIN_FB_USER && netType != Defines.OP_REGISTER_LOCAL_USER && netType != Defines.OP_LOGIN_LOCAL_USER && netType != Defines.OP_LOGIN_USER) {
            // Non-login errors fall back to opening the catalog.
            dismissProgressDialog();
            stopSplash();
            Log.d("splash", "12");
            openOccasionsScreen();
        } else {
            // Unlike the null-reply path in onNetDataDone, this path also clears the contacts
            // database.
            FaceBook.getInstance(CyterixMainActivity.this).clearSession();
            unregisterGCM();
            ContactsLogic.getInstance().clearContactsDB(this);
            LogicManager.getInstance().clearAllData();
            refreshUserLogOut();
            dismissProgressDialog();
            stopSplash();
            Log.d("splash", "11");
            openOccasionsScreen();
            String msgTitle = "";
            String msgContent = "";
            try {
                msgContent = MessagesLogic.getInstance().getMessages().get("G54").MessageContent;
                msgTitle = MessagesLogic.getInstance().getMessages().get("G54").MessageTitle;
            } catch (Exception e) {
                msgContent = "We couldn't log you in to GiftBox. You can still browse the app but for purchasing you'll need to login";
            }
            CyterixDialogV2.getInstance(mContext).createAlertDialog(msgContent, msgTitle, 0, new CyterixDialogV2.onClickDialogButton() {
                @Override
                public void onClick(View v) {
                    CyterixDialogV2.getInstance(mContext).dismiss();
                }
            });
        }
    }

    @Override
    public void showConnectionError() {
        Log.d("Splash", "showConnectionError");
        openNoInternetAlertDialog();

    }

    /**
     * Uses server message G9 if it is available, otherwise the built-in no-connection string.
     */
    private void openNoInternetAlertDialog() {

        try {
            CyterixDialogV2.getInstance(this).createAlertDialog(MessagesLogic.getInstance().getMessages().get("G9").MessageContent, MessagesLogic.getInstance().getMessages().get("G9").MessageTitle, 0, new CyterixDialogV2.onClickDialogButton() {
                @Override
                public void onClick(View v) {
                    CyterixDialogV2.getInstance(mContext).dismiss();
                }
            });
        } catch (Exception e) {
            CyterixDialogV2.getInstance(this).createAlertDialog(getString(R.string.system_message_no_internet_connection), "Error", 0, new CyterixDialogV2.onClickDialogButton() {
                @Override
                public void onClick(View v) {
                    CyterixDialogV2.getInstance(mContext).dismiss();
                }
            });
        }
    }

    /**
     * On OK, the session, push registration, contact messages, logic stack, contacts, cached data,
     * user data and events list are all cleared before refreshUserLogOut. If that leaves UserId 0,
     * a local user is registered and userLoggedout is set, so the OP_LOGIN_LOCAL_USER reply can
     * reset the screens.
     */
    private void showLogoutDialog(String title, String message) {

        CyterixDialogV2.onClickDialogButton onClickDialogButton = new CyterixDialogV2.onClickDialogButton() {
            @Override
            public void onClick(View v) {
                GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_app), "", getString(R.string.label_closed));
                FaceBook.getInstance(CyterixMainActivity.this).clearSession();
                unregisterGCM();
                ContactsLogic.getInstance().setTextToshow(null);
                ContactsLogic.getInstance().setMsgToShow(null);
                LogicStack.getInstance().clean();
                ContactsLogic.getInstance().clearContactsDB(CyterixMainActivity.this);
                LogicManager.getInstance().clearAllData();
                UserLogic.getInstance().clearData();
                CatalogLogic.getInstance().setEventsList(null);
                try {
                    UserLogic.getInstance().getUser().ThumbnailURL = "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshUserLogOut();

                logoutDialog.dismiss();

                if (UserLogic.getInstance().getUser().UserId == 0) {

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            OpenUDID_manager.sync(mContext, new OpenUDID_manager.OpenUDIDListener() {
                                @Override
                                public void openUDIDInitialized(String devideId) {
                                    UserLogic.getInstance().setDeviceId(devideId);
                                    UserLogic.getInstance().registerLocalUser(_handler, devideId);
                                    // Set after the registration call, on the OpenUDID callback's
                                    // thread.
                                    userLoggedout = true;
                                }
                            });
                        }
                    }

                    ).start();

                }

            }

        };

        CyterixDialogV2.onClickDialogButton onClickCancelButton = new CyterixDialogV2.onClickDialogButton() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
            }

        };

        logoutDialog = CyterixDialogV2.getInstance(mContext).createTwoButtonsDialog(0, title, message, getString(R.string.ok), onClickDialogButton, getString(R.string.cancel), onClickCancelButton, 0, null);

    }

    /**
     * On OK, clears cached bucket, catalog, pulse, list-product and friend data, marks appState as
     * CLOSING and finishes. Unlike logout, it does not call UserLogic.clearData.
     */
    private void showExitDialog(String title, String message) {

        CyterixDialogV2.onClickDialogButton onClickDialogButton = new CyterixDialogV2.onClickDialogButton() {
            @Override
            public void onClick(View v) {
                GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_app), "", getString(R.string.label_closed));
                BucketsLogic.getInstance().clearData();
                CatalogLogic.getInstance().clearData();
                PulseManager.getInstance().clearData();
                ListProductsLogic.getInstance().clearData();
                UserLogic.getInstance().clearFriendsList();
                exitDialog.dismiss();
                appState = Defines.AppState.CLOSING;
                finish();
            }
        };
        CyterixDialogV2.onClickDialogButton onClickCancelButton = new CyterixDialogV2.onClickDialogButton() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        };

        exitDialog = CyterixDialogV2.getInstance(mContext).createTwoButtonsDialog(0, title + "\n", message + "\n", getString(R.string.ok), onClickDialogButton, getString(R.string.cancel), onClickCancelButton, 0, null);
    }

    /**
     * Always dismisses progress and hides the keyboard first, then restores the previous
     * soft-input mode, then picks a back action by the current fragment type. Any exception,
     * including having no current fragment, falls back to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        try {
            dismissProgressDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Example: starting from RESIZE, openLoginFragment then openPayementFragment give [PAN,
        // PAN, RESIZE]. One back applies index 1 (PAN) and leaves [PAN, RESIZE]. The last entry is
        // never removed.
        if (keyboardStateStack.size() > 1) {
            updateWindowSoftInputMode(keyboardStateStack.get(1));
            keyboardStateStack.remove(0);
        }

        try {
            if (getCurrentFragment().getClass().equals(WebViewFragment.class)) {
                WebView webViewPreguntas = (WebView) (getCurrentFragment().getView().findViewById(R.id.web_view_gift));
                // Demo gift pages leave at once. FAQ pages reload FAQ_LINK when the temporary URL
                // holds demo=true, step back in history only when a temporary URL is set, and
                // otherwise leave. Any other web page steps back in history while it can.
                if (((WebViewFragment)getCurrentFragment())._title.contains("Demo Gift")) {
                    super.onBackPressed();
                } else if (((WebViewFragment)getCurrentFragment())._title.contains("FAQ")) {
                    if (((WebViewFragment)getCurrentFragment())._urltemp.contains("demo=true")) {
                        ((WebViewFragment)getCurrentFragment())._urltemp = "";
                        webViewPreguntas.clearCache(true);
                        webViewPreguntas.clearFormData();
                        webViewPreguntas.clearMatches();
                        webViewPreguntas.loadUrl(FAQ_LINK);
                    } else if (webViewPreguntas.canGoBack() && !TextUtils.isEmpty(((WebViewFragment)getCurrentFragment())._urltemp)) {
                        webViewPreguntas.goBack();
                    } else {
                        super.onBackPressed();
                    }
                } else {

                    if (webViewPreguntas.canGoBack()) {
                        webViewPreguntas.goBack();
                    } else {
                        super.onBackPressed();
                    }
                }
            } else if (getCurrentFragment().getClass().equals(NewPulseFragment.class)) {
                DrawerLayout DrawerLayout = (DrawerLayout) getCurrentFragment().getView().findViewById(R.id.drawerLayout);
                // On the pulse screen, back first closes the right drawer. If search is not in its
                // icon state, back clicks the search control. Only after that does it leave the
                // screen.
                if (DrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    DrawerLayout.closeDrawers();
                } else {
                    if (!isSearchIcon()) {
                        getIconSearch(false).performClick();

                    } else {

                        super.onBackPressed();
                    }
                }
            } else if (getCurrentFragment().getClass().equals(ProductDetailsFragment.class)) {
                GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_product_details), getString(R.string.action_button), getString(R.string.label_back_cancel));
                super.onBackPressed();
            } else if (getCurrentFragment().getClass().equals(JoinFragment.class)) {
                GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_join), getString(R.string.action_button), getString(R.string.label_back_cancel));
                ((JoinFragment)getCurrentFragment()).closePopup();
                super.onBackPressed();
            } else if (getCurrentFragment().getClass().equals(LoginFragment.class)) {
                GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_login), getString(R.string.action_button), getString(R.string.label_back_cancel));
                ((LoginFragment)getCurrentFragment()).closePopup();
                super.onBackPressed();
            } else if (getCurrentFragment().getClass().equals(NewBucketsFragment.class)) {
                super.onBackPressed();
            } else if (getCurrentFragment().getClass().equals(NewCatalogFragment.class)) {
                GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_pulse), getString(R.string.action_button), getString(R.string.label_back_cancel));
                // Back on the catalog never pops; it asks for confirmation through showExitDialog.
                showExitDialog(getString(R.string.exit), getString(R.string.do_you_really_want_to_exit));
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            super.onBackPressed();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override

        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(CLOSE_ME)) {
                finish();
            }
        }
    };

    /**
     * Unregisters the device from GCM and asks the server to clear the stored token. Logout and
     * failed logins call this.
     */
    private void unregisterGCM() {
        Log.i("gcm", "unregisterGCM");
        GCMRegistrar.unregister(mContext);
        UserLogic.getInstance().clearUserGCMToekn(_handler);
    }

    /**
     * Checks that the device and manifest support GCM; a failure throws, and the catch logs it.
     * With no stored registration id it registers with the sender id. With an existing one it
     * sends that id to the server.
     */
    public void registerGCM() {
        try {
            Log.i("gcm", "registerGCM");
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);
            final String regId = GCMRegistrar.getRegistrationId(this);
            String senderid = "";

            if (regId.equals("")) {
                if ("GiftBox".equals("PartnerApp")) {
                    senderid = "PARTNER_GCM_SENDER_ID";
                } else if ("GiftBox".equals("GiftBox")) {
                    senderid = "GCM_SENDER_ID";
                }
                Log.i("gcm", "senderid " + senderid);
                GCMRegistrar.register(this, senderid);

            } else {
                UserLogic.getInstance().sendGCMToken(_handler, regId);
                Log.v("gcm", "Already registered");
            }
        } catch (Exception ex) {
            Log.i(CyterixApplication.getContext().getClass().getSimpleName(), "Unable to register to gcm, device doesn't support gsf");
        }


    }
}
