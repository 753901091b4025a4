/*
 * Side-menu fragment for the main activity. It inflates the menu layout and shows either the
 * signed-in block (profile name, thumbnail, log-out row) or the join block, depending on the
 * current user. Each row tap becomes a screen change, a browser or web-view page, a log-out, or a
 * share flow on the host activity. A UiHandler registered with LogicManager brings network results
 * back through onNetDataDone, where a demo-gift result opens its redeem link. Sharing runs in two
 * steps: a two-button confirm dialog, then a chooser of apps that accept plain-text sends, while
 * static helpers size the navigation bar by comparing usable and real display sizes.
 */
package com.cyterix.gifting.ui.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.RequestBatch;
import com.cyterix.R;
import com.cyterix.gifting.logic.FaceBook;
import com.cyterix.gifting.logic.GoogleAnalytics;
import com.cyterix.gifting.logic.LogicManager;
import com.cyterix.gifting.logic.MessagesLogic;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.UiCallback;
import com.cyterix.gifting.network.UiHandler;
import com.cyterix.gifting.network.items.Message;
import com.cyterix.gifting.network.items.ReedimItem;
import com.cyterix.gifting.network.items.User;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.ui.activities.base.BaseCyterixActivity;
import com.cyterix.gifting.ui.adapters.ShareIntentListAdapter;
import com.cyterix.gifting.ui.dialogs.CyterixDialogV2;
import com.cyterix.gifting.ui.fragments.JoinFragment;
import com.cyterix.gifting.ui.fragments.NewBucketsFragment;
import com.cyterix.gifting.ui.fragments.NewCatalogFragment;
import com.cyterix.gifting.util.Defines;
import com.cyterix.gifting.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The host must be a CyterixMainActivity, because onCreateView, onClick and onNetDataDone cast the
 * activity to it and setFonts casts to BaseCyterixActivity; any other host throws
 * ClassCastException on those paths.
 */
public class NewSideMenu extends Fragment implements View.OnClickListener, UiCallback {

    private View view;
    /**
     * Clickable rows and the two state blocks, all looked up in onCreateView, so setUserLoggedIn,
     * updateUSer and onClick rely on the view having been created first.
     */
    private LinearLayout _giftsBucketsButton,  _storesButton, _helpButton,
            faq__test_menu_button, log_out_menu_button, share_get_gift_menu_button, user_not_logged, user_logged;
    private CircleImageView _profileImage;
    private AutofitTextView _profileName;
    private TextView join_button, versionTv;
    /**
     * Holds the confirm dialog from ShowShareDialog so its button listeners, which are created
     * before the assignment, can dismiss it when tapped.
     */
    private Dialog shareDialog;
    /**
     * The host activity captured in onCreateView; onClick and setFonts use it interchangeably with
     * getActivity() for their casts.
     */
    private Context _context;
    /**
     * Created in onCreateView with this fragment as its UiCallback; LogicManager delivers network
     * results to onNetDataDone through it.
     */
    private UiHandler _handler;

    /**
     * Registers the handler again once the activity exists; onCreateView has already built it, so
     * the reference is set by this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogicManager.getInstance().registerHandler(_handler);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Switches between the signed-in layout (profile block and log-out row visible) and the guest
     * layout (join block visible, log-out row gone); onResume picks the value from the current
     * user.
     */
    public void setUserLoggedIn(boolean val) {
        String newVersion = "5.0.6";
        if ("Cyterix".equals("Evite")) {
            Point navBarSize = getNavigationBarSize(getActivity());
            if (navBarSize.y > 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) versionTv.getLayoutParams();
                params.bottomMargin = Utils.convertDpToPixel(48, getActivity());
            }
            versionTv.setVisibility(View.VISIBLE);
            versionTv.setText(newVersion);
            versionTv.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_LIGHT));
        }
        if(val){
            user_logged.setVisibility(View.VISIBLE);
            user_not_logged.setVisibility(View.GONE);
            log_out_menu_button.setVisibility(View.VISIBLE);
        }else {
            user_logged.setVisibility(View.GONE);
            user_not_logged.setVisibility(View.VISIBLE);
            log_out_menu_button.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the profile block from the current user: the name as first and last joined by a space,
     * and the thumbnail loaded asynchronously, with the default user icon shown until it arrives
     * or if loading fails.
     */
    public void updateUSer() {
        // RGB_565 keeps no alpha and so uses half the bitmap memory of ARGB_8888; the Handler
        // binds the loader's callbacks to the calling thread's looper, the main thread when
        // reached from onResume.
        DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading()
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();

        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so it is initialised with default settings only
        // when nothing has initialised it yet.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            imageLoader.handleSlowNetwork(true);
        }

        // Any exception in this block, such as a null name field passed to the String constructor,
        // is swallowed, leaving the name and image as they were before the call.
        try {
            String fname = new String(UserLogic.getInstance().getUser(true).FirstName);
            String lname = new String(UserLogic.getInstance().getUser(true).LastName);
            if(TextUtils.isEmpty(fname)){
                fname = "";
            }
            if(TextUtils.isEmpty(lname)){
                lname = "";
            }
            // The separator is kept even when a part is missing, so a user with no first name
            // shows a leading space before the last name.
            _profileName.setText(fname + " " + lname);
            // Both caches are cleared so a thumbnail replaced at the same URL is downloaded again
            // rather than served from cache, which means it is fetched on every signed-in resume.
            imageLoader.clearMemoryCache();
            imageLoader.clearDiscCache();
            // Resets to the placeholder before loading so the previous picture is not left on
            // screen while the new one downloads.
            _profileImage.setImageBitmap(null);
            _profileImage.setImageResource(R.drawable.user_icon);
            _profileImage.setVisibility(View.VISIBLE);
            // With no thumbnail URL no request is made and the placeholder icon set just above
            // stays.
            if (!TextUtils.isEmpty(UserLogic.getInstance().getUser().ThumbnailURL)) {
                imageLoader.loadImage(UserLogic.getInstance().getUser().ThumbnailURL, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        // A failed download falls back to the same placeholder icon that was shown
                        // while loading.
                        _profileImage.setImageBitmap(null);
                        _profileImage.setImageResource(0);
                        _profileImage.setImageResource(R.drawable.user_icon);
                        _profileImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        try {
                            // The old bitmap and resource are cleared before the loaded bitmap is
                            // applied; if applying it throws, the catch restores the placeholder
                            // just as onLoadingFailed does.
                            _profileImage.setImageBitmap(null);
                            _profileImage.setImageResource(0);
                            _profileImage.setImageBitmap(arg2);
                            _profileImage.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            _profileImage.setImageBitmap(null);
                            _profileImage.setImageResource(0);
                            _profileImage.setImageResource(R.drawable.user_icon);
                            _profileImage.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }
                });

            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates and registers the handler before inflating, binds every row to this fragment as its
     * click listener, and applies fonts last because setFonts needs _context and _profileName
     * already set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _context = getActivity();
        _handler = new UiHandler(this);
        LogicManager.getInstance().registerHandler(_handler);

        View view = inflater.inflate(R.layout.new_side_menu, container, false);

        log_out_menu_button = (LinearLayout) view.findViewById(R.id.log_out_menu_button);
        versionTv = (TextView) view.findViewById(R.id.versionTv);
        user_logged = (LinearLayout) view.findViewById(R.id.user_logged);
        user_not_logged= (LinearLayout) view.findViewById(R.id.user_not_logged);
        share_get_gift_menu_button= (LinearLayout) view.findViewById(R.id.share_get_gift_menu_button);
        _helpButton = (LinearLayout) view.findViewById(R.id.chat_menu_button);
        _profileImage = (CircleImageView) view.findViewById(R.id.profileImage);
        _profileName = (AutofitTextView) view.findViewById(R.id.profileName);
        user_not_logged = (LinearLayout) view.findViewById(R.id.user_not_logged);
        _storesButton = (LinearLayout) view.findViewById(R.id.choose_occasion_menu_button);
        _giftsBucketsButton = (LinearLayout) view.findViewById(R.id.my_gifts_menu_button);
        join_button = (TextView) view.findViewById(R.id.join_button);
        join_button.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_LIGHT));
        faq__test_menu_button = (LinearLayout) view.findViewById(R.id.faq__test_menu_button);

        _storesButton.setOnClickListener(this);
        _helpButton.setOnClickListener(this);
        _giftsBucketsButton.setOnClickListener(this);
        join_button.setOnClickListener(this);
        faq__test_menu_button.setOnClickListener(this);
        share_get_gift_menu_button.setOnClickListener(this);
        log_out_menu_button.setOnClickListener(this);
        setFonts(view);

        return view;
    }

    /**
     * A user counts as signed in only when UserId is non-zero and the type is not local; for
     * example a local user with id 5 still gets the guest layout and no profile load.
     */
    @Override
    public void onResume() {
        if (UserLogic.getInstance().getUser().UserId != 0 && UserLogic.getInstance().getUser().getUserType()!= User.UserType.local) {
            setUserLoggedIn(true);
            updateUSer();
        } else {
            setUserLoggedIn(false);
        }
        // Registered again on each resume so network results keep reaching this fragment after it
        // returns to the foreground.
        LogicManager.getInstance().registerHandler(_handler);

        super.onResume();
    }

    /**
     * Applies the light face to the profile name and the medium face to each row label, taking
     * both from the host activity.
     */
    private void setFonts(View view){

        TextView txt_choose_occaiont = (TextView) view.findViewById(R.id.txt_choose_occaiont);
        TextView text_menu_my_gifts = (TextView) view.findViewById(R.id.text_menu_my_gifts);
        TextView chat_menu_my_gifts = (TextView) view.findViewById(R.id.chat_menu_my_gifts);
        TextView faq_menu_my_gifts = (TextView) view.findViewById(R.id.faq_menu_my_gifts);
        TextView get_giftmenu_my_gifts = (TextView) view.findViewById(R.id.get_giftmenu_my_gifts);
        TextView text_log_out_tmenu_my_gifts = (TextView) view.findViewById(R.id.text_log_out_tmenu_my_gifts);

        _profileName.setTypeface(((BaseCyterixActivity) _context).getFont(Defines.LATO_LIGHT));
        txt_choose_occaiont.setTypeface(((BaseCyterixActivity) _context).getFont(Defines.LATO_MEDIUM));
        text_menu_my_gifts.setTypeface(((BaseCyterixActivity) _context).getFont(Defines.LATO_MEDIUM));
        chat_menu_my_gifts.setTypeface(((BaseCyterixActivity) _context).getFont(Defines.LATO_MEDIUM));
        faq_menu_my_gifts.setTypeface(((BaseCyterixActivity) _context).getFont(Defines.LATO_MEDIUM));
        get_giftmenu_my_gifts.setTypeface(((BaseCyterixActivity) _context).getFont(Defines.LATO_MEDIUM));
        get_giftmenu_my_gifts.setTypeface(((BaseCyterixActivity) _context).getFont(Defines.LATO_MEDIUM));
        text_log_out_tmenu_my_gifts.setTypeface(((BaseCyterixActivity) _context).getFont(Defines.LATO_MEDIUM));

    }

    /**
     * Closes the menu first, then dispatches on the tapped view's id; most branches send an
     * analytics event and avoid reopening a screen that is already current by comparing simple
     * class names.
     */
    @Override
    public void onClick(View v) {
        ((BaseCyterixActivity) getActivity()).closeMenu();
        if (v.getId() == _giftsBucketsButton.getId()) {
            GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_menu), getString(R.string.action_select),
                    getString(R.string.label_gifts_buckets));
            // The back stack is cleared and the buckets screen opened only when a current fragment
            // exists and is not the buckets screen; a null current fragment leaves the screen
            // unchanged.
            if (((CyterixMainActivity) getActivity()).getCurrentFragment() != null && ((CyterixMainActivity) getActivity()).getCurrentFragment().getClass()
                    .getSimpleName().equals(NewBucketsFragment.class.getSimpleName()) == false) {
                ((CyterixMainActivity) _context).clearBackStak();
                ((CyterixMainActivity) _context).openBucketsFragment();
            }
        } else if (v.getId() == _storesButton.getId()) {
            GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_menu), getString(R.string.action_select),
                    getString(R.string.label_stores));
            // Same guard for the catalogue screen; when it is already showing, the menu is closed
            // again instead.
            if (((CyterixMainActivity) getActivity()).getCurrentFragment() != null && ((CyterixMainActivity) getActivity()).getCurrentFragment().getClass()
                    .getSimpleName().equals(NewCatalogFragment.class.getSimpleName()) == false) {
                ((CyterixMainActivity) _context).clearBackStak();
                ((CyterixMainActivity) _context).openOccasionsScreen();
            } else {
                ((CyterixMainActivity) _context).closeMenu();
            }
        } else if (v.getId() == _helpButton.getId()) {
            ((CyterixMainActivity) _context).clearBackStak();
            GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_menu), getString(R.string.action_select),
                    getString(R.string.label_help));

            // A null or empty help URL falls back to a fixed chat page; both intents are started
            // inside a try, so a device with no app to view the link just does nothing.
            String Url = CyterixMainActivity.ONLINE_HELP_URL;
            if (Url == null || Url.equals("")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://secure.livechatinc.com/licence/LICENCE_ID/open_chat.cgi?groups=0&name=mmm#http%3A%2F%2Fcdn.livechatinc.com%2Fpreview%2FLICENCE_ID%2F"));
                    startActivity(intent);
                } catch (Exception e) {

                }
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
                    startActivity(intent);
                } catch (Exception e) {

                }
            }

        } else if (v.getId() == faq__test_menu_button.getId()) {
            GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_menu), getString(R.string.action_select),
                    getString(R.string.label_faq));
            // The FAQ opens in the app's own web view, titled FAQ, after the back stack is
            // cleared.
            String Url = CyterixMainActivity.FAQ_LINK;
            ((CyterixMainActivity) _context).clearBackStak();
            ((CyterixMainActivity) _context).openWebViewFragment(Url, "FAQ");
        } else if (v.getId() == join_button.getId()) {
            GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_menu), getString(R.string.action_select),
                    getString(R.string.label_login));
            // The join screen opens only when it is not already current, and unlike the other rows
            // this branch keeps the back stack.
            if (((CyterixMainActivity) getActivity()).getCurrentFragment() != null && ((CyterixMainActivity) getActivity()).getCurrentFragment().getClass()
                    .getSimpleName().equals(JoinFragment.class.getSimpleName()) == false) {
                ((CyterixMainActivity) _context).openJoinScreen();
            }
        } else if (v.getId() == log_out_menu_button.getId()) {
            // The activity is checked because the click can arrive after the fragment is detached;
            // the log-out itself is done by the activity.
            if (getActivity() != null) {
                GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_my_profile),
                        getString(R.string.action_button), getString(R.string.label_logout));
                ((CyterixMainActivity) getActivity()).logout();
            }
        } else if (v.getId() == share_get_gift_menu_button.getId()){
            if (getActivity() != null) {
                ShowShareDialog();
            }
        }

    }

    /**
     * Only the demo-gift operation is handled: the progress dialog is dismissed and the returned
     * ReedimItem's RedeemUrl opens in the web view with an empty title. A result of another type,
     * or a detached fragment, throws inside the try and is ignored.
     */
    @Override
    public void onNetDataDone(Object obj, int operationKey) {
        switch (operationKey) {
            case Defines.OP_SEND_DEMO_GIFT:
                try {
                    ((CyterixMainActivity) getActivity()).dismissProgressDialog();
                    ReedimItem code = (ReedimItem) obj;
                    ((CyterixMainActivity) _context).openWebViewFragment(code.RedeemUrl, "");
                } catch (Exception e) {

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onNetError(int errorType, Object resObj, int operationKey) {

    }

    @Override
    public void showConnectionError() {
    }

    /**
     * Shows a confirm step before sharing, with title, body and button labels taken from the
     * message map; confirming runs share() and then dismisses the dialog, while cancelling only
     * dismisses it.
     */
    public void ShowShareDialog() {

        Message dialogData = null;
        try {
            // When the message map cannot be read, or has no "B6" entry, fixed English texts
            // stand in.
            dialogData = MessagesLogic.getInstance().getMessages().get("B6");
        } catch (Exception e) {
            dialogData = null;
        }
        // A null dialogData, whether from a failed lookup or a missing entry, gets these fixed
        // texts so the dialog never receives null labels.
        if (dialogData == null) {
            dialogData = new Message();
            dialogData.MessageTitle = "Share";
            dialogData.MessageContent = "Share";
            dialogData.CancelButtonText = "Cancel";
            dialogData.OKButtonText = "Ok";
        }
        CyterixDialogV2.onClickDialogButton yesListener = new CyterixDialogV2.onClickDialogButton() {
            @Override
            public void onClick(View v) {
                share();
                shareDialog.dismiss();
            }
        };
        CyterixDialogV2.onClickDialogButton noListener = new CyterixDialogV2.onClickDialogButton() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        };

        // shareDialog is assigned here, before any listener can fire, and the last listener only
        // dismisses, so that control acts like Cancel.
        shareDialog = CyterixDialogV2.getInstance(getActivity()).createTwoButtonsDialog(0, dialogData.MessageTitle, dialogData.MessageContent,
                dialogData.OKButtonText, yesListener, dialogData.CancelButtonText, noListener, 0, new CyterixDialogV2.onClickDialogButton() {
                    @Override
                    public void onClick(View v) {
                        shareDialog.dismiss();
                    }
                });
        // Returning false leaves every key, Back included, to the dialog's default handling.
        shareDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });

    }

    /**
     * Sends an analytics event, then builds a chooser from the activities that accept a plain-text
     * ACTION_SEND and sends the picked one the share message.
     */
    private void share() {
        GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_product_details), getString(R.string.action_button),
                getString(R.string.label_sharing));


        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        sendIntent.setType("text/plain");

        // The query intent carries only the MIME type, so every activity handling text sends is
        // listed; an empty result gives an empty chooser.
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(sendIntent, 0);

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Share with...");
        final ShareIntentListAdapter adapter = new ShareIntentListAdapter((CyterixMainActivity) getActivity(),
                R.layout.share_list_item, resInfo.toArray());

        builderSingle.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // which is the tapped row index, which the adapter maps back to the matching
                // ResolveInfo.
                ResolveInfo info = (ResolveInfo) adapter.getItem(which);

                String content = "";
                String title = "";
                Message m = null;
                // The share text comes from message B47; if that entry is absent m stays null, the
                // dereference throws and is caught, and empty title and content are sent.
                try {
                    if ("Cyterix".equals("Evite")) {
                        m = MessagesLogic.getInstance().getMessages().get("B50");
                    } else {
                        if ("Cyterix".equals("Cyterix")) {
                            m = MessagesLogic.getInstance().getMessages().get("B47");
                        }
                    }
                    content = m.MessageContent;
                    title = m.MessageTitle;
                } catch (Exception e) {
                }
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                // Targeting the chosen package and activity directly means the system chooser is
                // not shown a second time.
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);

                intent.setType("text/plain");

                // A package whose name contains facebook is not sent the intent; the title and
                // content go through the FaceBook helper's post dialog instead.
                if (info.activityInfo.packageName.contains("facebook")) {
                    FaceBook.getInstance(getActivity()).postUsingDialog("", "", title, content, "", content, new FaceBook.onFinishedFacebookPostingListener() {
                        @Override
                        public void onPostToFriendCanceledAuthError() {

                        }

                        @Override
                        public void onPostError(FacebookException e) {
                        }

                        @Override
                        public void onPostSucceed(Bundle values) {
                        }

                        @Override
                        public void onPostSucceed(RequestBatch values) {
                        }
                    });
                } else // handles case of FB vs other selection
                {

                    // Package names containing gm or mail also get the title as the subject line;
                    // every other app receives only the body as EXTRA_TEXT.
                    if (info.activityInfo.packageName.contains("gm") || info.activityInfo.packageName.contains("mail")) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
                    } else {
                        intent.putExtra(Intent.EXTRA_TEXT, content);
                    }
                    if (!info.activityInfo.packageName.contains("facebook")) {
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
        builderSingle.create().show();
    }

    /**
     * Derives the navigation bar size from the gap between real and usable display sizes, checking
     * the width first. For example, real 1080x1920 and usable 1080x1794 gives a bottom bar of
     * (1080, 126).
     */
    public static Point getNavigationBarSize(Context context) {
        Point appUsableSize = getAppUsableScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);

        // navigation bar on the side
        if (appUsableSize.x < realScreenSize.x) {
            // Side bar example: usable 1794x1080 and real 1920x1080 return (126, 1080), the bar
            // width paired with the full usable height.
            return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
        }

        // navigation bar at the bottom
        if (appUsableSize.y < realScreenSize.y) {
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
        }

        // navigation bar is not present
        return new Point();
    }

    /**
     * Display.getSize reports the area available to the app, which leaves out system decorations
     * such as the navigation bar.
     */
    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Full physical display size: getRealSize from API 17, and the hidden getRawWidth and
     * getRawHeight through reflection on API 14 to 16. If reflection fails, or on older releases,
     * the point stays (0, 0), which getNavigationBarSize treats as no bar.
     */
    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                size.x = (Integer) mGetRawW.invoke(display);
                size.y = (Integer) mGetRawH.invoke(display);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {
            }
        }

        return size;
    }

}
