/*
 * Shows the details of one listed product, taken from the LogicStack, as a gift: its price, title,
 * images, sent or scheduled date and claim status. onCreateView styles the host activity's toolbar
 * and finds the product, then binds the views. configureGiftStatusScreen picks the layout state
 * from the origin tag and the product status; for gifts bought for others it also shows a progress
 * dialog and asks CatalogLogic for the recipient's contact details. Replies come back through
 * onNetDataDone, keyed by operation code, which fill in the recipient's name, reply and picture
 * and dismiss the dialog; onNetError dismisses it too. The currentLogic field is set during
 * configuration and read again in those callbacks, so configuration has to run before any reply is
 * handled.
 */
package com.cyterix.gifting.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyterix.R;
import com.cyterix.gifting.logic.BucketsLogic;
import com.cyterix.gifting.logic.CatalogLogic;
import com.cyterix.gifting.logic.GoogleAnalytics;
import com.cyterix.gifting.logic.ListProductsLogic;
import com.cyterix.gifting.logic.LogicStack;
import com.cyterix.gifting.logic.MessagesLogic;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.Friend;
import com.cyterix.gifting.network.items.FriendContactInfo;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.Message;
import com.cyterix.gifting.network.items.MyWishProductStatusDetails;
import com.cyterix.gifting.network.items.Store;
import com.cyterix.gifting.network.items.UploadImage;
import com.cyterix.gifting.network.items.UserImage;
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
import com.cyterix.gifting.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Formatter;

/**
 * Each method casts getActivity() to CyterixMainActivity, so this fragment can only be hosted by
 * that activity without a ClassCastException.
 */
public class NewGiftStatusFragment extends BaseCyterixFragment 
{
  /**
   * getScreenNameRes returns this value; it is public static and not final, so any code can
   * reassign it for every instance.
   */
  public static int SCREEN_NAME_RES = R.string.details_title;
  private boolean addActionRightButton = false;
  private LinearLayout gifteeLayout;
  private TextView productDescriptionLayout;
  private LinearLayout gifteeResponseLayout;
  private LinearLayout claimStatusLayout;
  private TextView gift_status_name;
  private TextView gift_status_price;
  private TextView editable_part_product_description;
  private ImageView gift_status_store_image;
  private ImageView gift_status_gallery;
  private LinearLayout giftScheduleLayout;
  ImageView giftScheduleIcon;
  TextView giftScheduleText;
  private ImageView connect_to_facebook;
  private LinearLayout friends_names_layout;
  private ProductImagePagerAdapter imageAdapter;
  private Dialog image_popup;
  private GestureImageView popupImage;
  /**
   * The product this screen shows, resolved once in onCreateView and read by nearly every method;
   * the image-upload reply replaces its ListProductImages contents.
   */
  private ListProduct _listProduct;
  private TextView wished_text;
  private TextView post_facebook_message;
  private TextView gift_schedule_label;
  private ImageLoader imageLoader;
  private View view;
  TextView giftee_response_name;
  private TextView giftee_response_text;
  private Dialog G23Dialog;
  private Dialog G33Dialog;
  TextView date_claime;
  /**
   * Origin tag read from the current logic's getCameFrom, such as "CAME_FROM_GIFTS_FOR_OTHER"; it
   * decides which branches of configuration and of onNetDataDone run.
   */
  private String currentLogic;
  TextView claim_or_notclaimed_yet_text;
  TextView not_seen_yet_text;
  private TextView giftItButton;
  /**
   * Null until the contact-details reply is stored in onNetDataDone; the reminder link and
   * uploadFriendImage both check for null before using it.
   */
  private FriendContactInfo friendContact;
  TextView text_send_mor_gift_or_reminder;
  private Friend friend;
  /**
   * Screen tag handed to ImageSliderHelper when the slider images are rebuilt after an upload.
   */
  private String WHICH_SCREEN = "StatusScreen";
  private TextView lastPostDate;
  private MyWishProductStatusDetails myWishProductStatusDetails;
  private NonLockingScrollView scroll_container;
  private TextView gifteeFullName;
  /**
   * Cleared to false when the zoom popup is dismissed.
   */
  private boolean imageZoomed = false;


  
  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) 
  {
   
    // Inflated without a parent; the fragment framework attaches the returned view itself.
    view = inflater.inflate(R.layout.new_gift_status, null, false);
    ((CyterixMainActivity)getActivity()).setToolbarBackgroundColor(android.R.color.transparent);
    ((CyterixMainActivity)getActivity()).setStatusBar();
    ((CyterixMainActivity)getActivity()).changeFrameContentPadding(false);
    ((CyterixMainActivity) getActivity()).setCyterixStatusBarColor(R.color.grey_status_bar);
    ((CyterixMainActivity) getActivity()).setToolbarTitleColor(R.color.grey_login_titles);
    ((CyterixMainActivity)getActivity()).setToolbarTitle("");
    ((CyterixMainActivity) getActivity()).setToolBarImgLeftOnclick(true,false);
    ((CyterixMainActivity) getActivity()).setToolbarImgLeft(R.drawable.back_arrow_lncluding);
  
    imageLoader = ImageLoader.getInstance();
    gift_schedule_label =(TextView)view.findViewById(R.id.gift_schedudgfdle_text);
    // Initialises the shared loader only if earlier code has not already done so; the slow-network
    // handling is switched on only in that case.
    if (!imageLoader.isInited())
    {
      imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
      imageLoader.handleSlowNetwork(true);
    }
    
    try 
    {
       // The current logic is checked first, then any logic on the stack; if the lookup throws,
       // or both lookups return null, the screen backs out.
       _listProduct = (ListProduct) LogicStack.getInstance().getCurrrentLogic().getObjectOfType(ListProduct.class.getName());
      if (_listProduct == null)      
        _listProduct  = (ListProduct) LogicStack.getInstance().getObjectFromAnyLogic(ListProduct.class.getName());
    } 
    catch (Exception e) 
    {
      // Backing out and returning early keeps configureGiftStatusScreen and updateScreenInfo from
      // running, since both read _listProduct.
      if (getActivity() != null)
      ((CyterixMainActivity)getActivity()).onBackPressed();
      return view;
    }
    // A lookup that succeeds but finds no product takes the same early exit as a thrown exception.
    if (_listProduct == null)
    {
      if (getActivity() != null)
        ((CyterixMainActivity)getActivity()).onBackPressed();
      return view;
    }
    gift_status_gallery = (ImageView) view.findViewById(R.id.gift_status_gallery);
    // Claim-status row; it is hidden for gifts that were bought but not yet seen.
    claimStatusLayout = (LinearLayout)view.findViewById(R.id.koko);
    gift_status_store_image = (ImageView) view.findViewById(R.id.gift_status_store_image);
    gift_status_price = (TextView) view.findViewById(R.id.gift_status_price);
    editable_part_product_description = (TextView) view.findViewById(R.id.editable_part_product_description);
    gift_status_name = (TextView) view.findViewById(R.id.gift_status_name);
    giftee_response_text = (TextView) view.findViewById(R.id.giftee_response_text);
    giftee_response_name = (TextView) view.findViewById(R.id.giftee_response_name);
    scroll_container = (NonLockingScrollView)view.findViewById(R.id.scroll_container);

   
    // Fonts come from the host activity by Defines key; updateScreenInfo later replaces the price
    // font with ROBOTO_BOLD.
    gift_schedule_label.setTypeface(((CyterixMainActivity)getActivity()).getFont(Defines.LATO_SEMI_BOLD));
    gift_status_name.setTypeface(((CyterixMainActivity)getActivity()).getFont(Defines.LATO_REGULAR));
    gift_status_price.setTypeface(((CyterixMainActivity)getActivity()).getFont(Defines.LATO_SEMI_BOLD));
    editable_part_product_description.setTypeface(((CyterixMainActivity)getActivity()).getFont(Defines.LATO_REGULAR));
    giftee_response_text.setTypeface(((CyterixMainActivity)getActivity()).getFont(Defines.LATO_REGULAR));
    giftee_response_name.setTypeface(((CyterixMainActivity)getActivity()).getFont(Defines.LATO_SEMI_BOLD));
 
    // Configuration goes first because it sets currentLogic and may start the contact-details
    // request; updateScreenInfo then fills in the static product fields and starts the image
    // loads.
    configureGiftStatusScreen(view);
    updateScreenInfo();
    return view;
  }
  
  @Override
  public void onResume() 
  {
     super.onResume();
  }
    
   @Override
   public void showConnectionError() 
   {
     // The progress dialog is dismissed before the base class shows its error, so the spinner does
     // not stay over the error.
     if (getActivity() != null)
       ((CyterixMainActivity)getActivity()).dismissProgressDialog();
   
      super.showConnectionError();
   }


  /**
   * Fills in price, title and description from _listProduct, then starts the image loads through
   * uploadStoreImage.
   */
  private void updateScreenInfo() 
  {
    // Formatter collects its output; only one format call is made, so its string form in the
    // concatenation is just the price, such as "$19.50".
    Formatter f = new Formatter();
    float price = 0;
    // A nonzero ChangedPrice wins over the catalogue price: ChangedPrice 25 with Price 30 shows
    // "$25.00", while ChangedPrice 0 with Price 19.5 shows "$19.50".
    if (!(_listProduct.ChangedPrice == 0))
      price  = _listProduct.ChangedPrice;
    else 
      price = _listProduct.Products.Price;
   
    gift_status_price.setText("$" + f.format("%.2f",price));
    gift_status_price.setTypeface(((CyterixMainActivity)getActivity()).getFont(Defines.ROBOTO_BOLD));
    if (_listProduct.Products != null) {
        // For free products the strike-through flag is ORed into the existing paint flags, so the
        // other flags stay set and the price is drawn crossed out.
        if (_listProduct.Products.ProductType == Defines.ProductType.FREE_PRODUCT.getId())
            gift_status_price.setPaintFlags(gift_status_price.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
    }
    editable_part_product_description.setText(_listProduct.Products.ProductDescription);
    // The user's own title is used when it is non-empty; otherwise the catalogue title is shown.
    gift_status_name.setText(!TextUtils.isEmpty(_listProduct.ProductUserTitle) ? _listProduct.ProductUserTitle : _listProduct.Products.ProductTitle);
    uploadStoreImage();
    
    
  }


  /**
   * Does nothing unless the popup exists and is showing; in that case it clears imageZoomed and
   * closes the popup.
   */
  public void dissmisZoomPopup()
  {
    if (image_popup != null)
    {
      if (image_popup.isShowing())
      {
        imageZoomed = false;
        image_popup.dismiss();
      }
    }
  }

  private void uploadProductImages()
  {
  }

  /**
   * Starts two separate asynchronous loads: the store logo into the store image and the first
   * product image into the gallery. Each load has its own try, so an exception in the first does
   * not stop the second.
   */
  private void uploadStoreImage() 
  {
    int storeId = _listProduct.Products.StoreId;
    if (storeId == 0 && LogicStack.getInstance().getObjectFromAnyLogic(Store.class.getName()) != null) 
    {
      int i = ((Store)LogicStack.getInstance().getObjectFromAnyLogic(Store.class.getName())).StoreId;
    }
    try 
    {
      // The logo is set only on success; failure or cancel leaves the store image as it was.
      imageLoader.loadImage(_listProduct.Products.StoreLogoURL, new ImageLoadingListener() 
      {
        
        @Override
        public void onLoadingStarted(String arg0, View arg1) 
        {
          
        }
        
        @Override
        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) 
        {

          
        }
        
        @Override
        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) 
        {
          gift_status_store_image.setImageBitmap(arg2);
          
        }
        
        @Override
        public void onLoadingCancelled(String arg0, View arg1) 
        {
          
        }
      });
    } 
    catch (Exception e) 
    {
      Log.d("image", "image field to upload");
    }
    
   
    
    try 
    {
      
   
    // An empty or null ProductImages list throws here, and the catch below shows the placeholder
    // instead.
    imageLoader.loadImage(_listProduct.Products.ProductImages.get(0), new ImageLoadingListener() 
    {
      
      @Override
      public void onLoadingStarted(String arg0, View arg1) {
        
      }
      
      @Override
      public void onLoadingFailed(String arg0, View arg1, FailReason arg2) 
      {
        // Failure and cancel both show the missing-image placeholder, so the gallery is not left
        // blank.
        gift_status_gallery.setImageResource(R.drawable.image_missing_placeholder);
      }
      
      @Override
      public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) 
      {
        // The bitmap is scaled to the gallery view's layout-param height before it is displayed.
        Bitmap resizedImage = BitmapUtil.resizeImage(arg2,gift_status_gallery.getLayoutParams().height);
        gift_status_gallery.setImageBitmap(resizedImage);
        
      }
      
      @Override
      public void onLoadingCancelled(String arg0, View arg1) 
      {
        gift_status_gallery.setImageResource(R.drawable.image_missing_placeholder);
        
      }
    });
    }
    catch (Exception e) {
      Log.d("image", "image field to upload");
      gift_status_gallery.setImageResource(R.drawable.image_missing_placeholder);
    }
  }
  


  @Override
  public int getScreenNameRes() {
    return SCREEN_NAME_RES;
  }

  /**
   * These base-class hooks are overridden with empty bodies, so they do nothing here; toolbar
   * set-up happens in onCreateView instead.
   */
  @Override
  protected void setActionBarTitle() {
    
  }

  @Override
  protected void setActionBarRightButton() {
    
  }

  @Override
  protected void setSharing() {
    
  }

  @Override
  protected void setFonts(View v) {
    
  }
  
  
  /**
   * Reads the origin tag, binds the status views and sets their text, icons and visibility from
   * the origin, product status and dates. For gifts bought for others it also shows a progress
   * dialog and requests contact details, which onNetDataDone uses to complete the screen.
   */
  private void configureGiftStatusScreen(View view)
  {
    if ((getActivity() != null) && (LogicStack.getInstance() != null))
    {
      try 
      {
         // If the lookup or its checks throw, the catch asks the activity to go back.
         currentLogic = LogicStack.getInstance().getCurrrentLogic().getCameFrom();
         if (currentLogic.equals("CAME_FROM_UNKOWN")) // unknown origin: drop the last logic and use the previous one
         {
           LogicStack.getInstance().clearLastLogic();   
           currentLogic  =  LogicStack.getInstance().getCurrrentLogic().getCameFrom();
         }
      } 
      catch (Exception e) 
      {
        ((CyterixMainActivity)getActivity()).onBackPressed();
      }
    }
    // An empty string stands in for a missing tag so the equals calls below and in onNetDataDone
    // do not throw.
    if (currentLogic == null)
      currentLogic = "";

    gifteeLayout = (LinearLayout) view.findViewById(R.id.editable_part_giftee);
    productDescriptionLayout = (TextView) view.findViewById(R.id.editable_part_product_description);
    gifteeResponseLayout = (LinearLayout) view.findViewById(R.id.editable_part_giftee_response);
    gifteeFullName = (TextView)view.findViewById(R.id.giftee_full_name);
 
    giftScheduleLayout = (LinearLayout) view.findViewById(R.id.gift_schedule_layout);
    giftScheduleText = (TextView) view.findViewById(R.id.gift_schedule_text);
    giftScheduleIcon = (ImageView) view.findViewById(R.id.gift_schedule_icon);
    claim_or_notclaimed_yet_text = (TextView)view.findViewById(R.id.claim_or_notclaimed_yet_text);
    date_claime = (TextView) view.findViewById(R.id.date_claime);
    text_send_mor_gift_or_reminder = (TextView)view.findViewById(R.id.text_send_mor_gift_or_reminder);
    

    text_send_mor_gift_or_reminder.setTypeface(((CyterixMainActivity)getActivity()).getFont(Defines.LATO_REGULAR));
    productDescriptionLayout.setTypeface(((CyterixMainActivity)getActivity()).getFont(Defines.LATO_REGULAR));
    gifteeFullName.setTypeface(((CyterixMainActivity)getActivity()).getFont(Defines.LATO_BOLD));
    giftScheduleText.setTypeface(((CyterixMainActivity)getActivity()).getFont(Defines.LATO_REGULAR));
    date_claime.setTypeface(((CyterixMainActivity)getActivity()).getFont(Defines.LATO_REGULAR));
    claim_or_notclaimed_yet_text.setTypeface(((CyterixMainActivity)getActivity()).getFont(Defines.LATO_REGULAR));
    not_seen_yet_text  = (TextView) view.findViewById(R.id.claim_or_notclaimed_yet_textKIKI);
    not_seen_yet_text.setTypeface(((CyterixMainActivity)getActivity()).getFont(Defines.LATO_REGULAR));
    
    // Only gifts bought for others get the date and status set-up here, and only they trigger the
    // contact-details request below.
    if (currentLogic.equals("CAME_FROM_GIFTS_FOR_OTHER"))
    {
     // The sent date takes priority: when both dates are set, the "sent" state is shown and the
     // scheduled date is ignored.
     if(_listProduct.GiftSentDate != null || _listProduct.GiftSendingSchedualDate!=null){
   
       if(_listProduct.GiftSentDate != null)
       {
         giftScheduleLayout.setVisibility(View.VISIBLE);
        gift_schedule_label.setText("The gift was sent to:");
         String date = getDateStructuerToDisplay(_listProduct.GiftSentDate);
         
         
         String dateClaimed = "";
         // ClaimDate is optional; with none, the claim-date view shows an empty string.
         if(_listProduct.ClaimDate != null)
           dateClaimed = getDateStructuerToDisplay(_listProduct.ClaimDate);
    
         
         date_claime.setText(dateClaimed);
         giftScheduleText.setText("On " +date);
         giftScheduleIcon.setImageResource(R.drawable.claimed_icon);
       }
       else if(_listProduct.GiftSentDate == null && _listProduct.GiftSendingSchedualDate != null)
       {
         giftScheduleLayout.setVisibility(View.VISIBLE);
         String date = getDateStructuerToDisplay(_listProduct.GiftSendingSchedualDate);
        
           gift_schedule_label.setText("Scheduled to be sent:");
           giftScheduleText.setText("On " +date);
         giftScheduleIcon.setImageResource(R.drawable.scheduled_icon);
       }
    }
   // BOUGHT means not yet claimed: the claim row is hidden, the "not seen" text is shown, and the
   // link becomes a reminder.
   if (_listProduct.ListProductStatus == Defines.ListProductStatus.BOUGHT.getId())
   {
       claimStatusLayout.setVisibility(View.GONE);
      not_seen_yet_text.setVisibility(View.VISIBLE);
   not_seen_yet_text.setText("They haven't seen their gift yet! ");
   date_claime.setVisibility(View.GONE);
   text_send_mor_gift_or_reminder.setText("Send a reminder");
   text_send_mor_gift_or_reminder.setVisibility(View.VISIBLE);
   text_send_mor_gift_or_reminder.setOnClickListener(new View.OnClickListener() {
 
     @Override
     public void onClick(View v) 
     {
      
       // friendContact comes from response 152; tapping before it arrives does nothing.
       if (friendContact == null)
         return;
       // A phone-number contact gets an SMS; every other contact type goes to sendEmail, which
       // chooses the address by type.
       if(friendContact.Contact.ContactType == Defines.ContactType.PHONE_NUMBER.getId())
         sendSms();
       else 
         sendEmail();
       
     }
   });
   // Shows the description and switches the schedule icon to the reminder icon.
   productDescriptionLayout.setVisibility(View.VISIBLE);
   giftScheduleIcon.setImageResource(R.drawable.reminder_icon);
   
   if(_listProduct.GiftSentDate == null && _listProduct.GiftSendingSchedualDate != null)
   {
   }


    }
   else if(_listProduct.ListProductStatus == Defines.ListProductStatus.WRAPPED.getId())
   {
     // WRAPPED shows the claimed state; the reply layout shown here may be hidden again by
     // onNetDataDone if the contact reply has no message.
     gifteeResponseLayout.setVisibility(View.VISIBLE);
     productDescriptionLayout.setVisibility(View.VISIBLE);
     giftScheduleIcon.setImageResource(R.drawable.claimed_icon);
     claim_or_notclaimed_yet_text.setText("Claimed on");
     String date = getDateStructuerToDisplay(_listProduct.GiftSentDate);
     String dateClaimed = "";
     if(_listProduct.ClaimDate != null)
       dateClaimed = getDateStructuerToDisplay(_listProduct.ClaimDate);
     
     date_claime.setVisibility(View.VISIBLE);
     date_claime.setText(dateClaimed);
     giftScheduleText.setText("On " + date);

           
     // In this state the link opens the occasions screen after an analytics event; its text and
     // visibility are not changed here, so they keep their layout values.
     text_send_mor_gift_or_reminder.setOnClickListener(new View.OnClickListener() 
     {
       @Override
       public void onClick(View v) 
       {
         GoogleAnalytics.getInstance().sendEvent(
             getString(R.string.category_product_details),
             getString(R.string.action_link),
             getString(R.string.label_gift_another_friend));

         if(getActivity() != null)
           ((CyterixMainActivity)getActivity()).openOccasionsScreen();
       }
     });
     }
      ((CyterixMainActivity)getActivity()).showProgressDialog();
      // The progress dialog is shown just before this request; the reply arrives in onNetDataDone
      // under OP_GET_BOUGHT_FOR_OTHER_PRODUCT_STATUS_DETAILS_BY_ID, where it is dismissed, and
      // onNetError dismisses it on failure.
      CatalogLogic.getInstance().getBoughtForOtherProductStatusDetailsById(_handler, _listProduct.ListProductId);
    }

 

   // Runs for every origin and last, so a scheduled but unsent gift always ends with the scheduled
   // message and icon and with the reminder link and claim date hidden, whatever the branches
   // above set.
   if(_listProduct.GiftSentDate == null && _listProduct.GiftSendingSchedualDate != null)
   {
       giftScheduleLayout.setVisibility(View.VISIBLE);
     text_send_mor_gift_or_reminder.setVisibility(View.GONE);
     date_claime.setVisibility(View.GONE);
     claim_or_notclaimed_yet_text.setText("They haven't seen their gift yet.They will receive their gift on the scheduled date.");
     giftScheduleIcon.setImageResource(R.drawable.scheduled_icon);
   }
   
    
  }
 
  /**
   * Logs an analytics cancel event, then builds a one-button dialog from the stored "G23" message,
   * falling back to string resources if the lookup or any field read throws.
   */
  private void showPopUpafterPostCanceled() 
  {    
    GoogleAnalytics.getInstance().sendEvent(
        getString(R.string.category_post_to_facebook),
        getString(R.string.action_cancel),
        "");
    String title = "";
    String msg = "";
    String okButton = ""; 
    try 
    {
      // If the lookup gives no message, reading its fields throws, and the catch supplies the
      // fallback title, text and button label.
      Message messageInfo = MessagesLogic.getInstance().getMessages().get("G23");
      title = messageInfo.MessageTitle;
      msg = messageInfo.MessageContent;
      okButton = messageInfo.OKButtonText;
      
    } 
    catch (Exception e) 
    {
      title = getString(R.string.system_message_oops);
      msg = getString(R.string.system_message_facebook_didnt_let_us_post); 
      okButton = getString(R.string.system_message_ok_got_it);
    }
       
    CyterixDialogV2.onClickDialogButton okButtonListener = new CyterixDialogV2.onClickDialogButton()
    {

      @Override
      public void onClick(View v) 
      {

        // G23Dialog is assigned just below, after this listener is created but before any click
        // can reach it.
        G23Dialog.dismiss();
      }
    };

    G23Dialog = CyterixDialogV2
        .getInstance(getActivity())
        .createOneButtonDialog(
            R.drawable.overlay_bigicon_yellow_exclamation,
            title, msg,okButton, 
            okButtonListener, 0, null);
  }
  
  /**
   * Formats the result of TimeUtils.parseDate, expected as month/day/year split on "/", into
   * "Month day, year": parts "11", "05" and year Y become "November 05, Y". A month that is not
   * two zero-padded digits, such as "3", leaves the month name empty; fewer than three parts throw
   * ArrayIndexOutOfBoundsException.
   */
  private String getDateStructuerToDisplay(String dateToDisplay)
  {
    String dateTemp = "";
    
   String dateWithoutTime =  TimeUtils.parseDate(dateToDisplay);
   
   String[] splitDate = dateWithoutTime.split("/");
  
   if(splitDate[0].equals("01"))
     dateTemp = "January";
   
   else if(splitDate[0].equals("02"))
     dateTemp = "February";
   
   else if(splitDate[0].equals("03"))
     dateTemp = "March";
   
   else if(splitDate[0].equals("04"))
     dateTemp = "April";
   
   else if(splitDate[0].equals("05"))
     dateTemp = "May";
   
   else if(splitDate[0].equals("06"))
     dateTemp = "June";
   
   else if(splitDate[0].equals("07"))
     dateTemp = "July";
   
   else if(splitDate[0].equals("08"))
     dateTemp = "August";
   
   else if(splitDate[0].equals("09"))
     dateTemp = "September";
   
   else if(splitDate[0].equals("10"))
     dateTemp = "October";
   
   else if(splitDate[0].equals("11"))
     dateTemp = "November";
   
   else if(splitDate[0].equals("12"))
     dateTemp = "December";
   
   return dateTemp + " " + splitDate[1] + ", " + splitDate[2];
  }
  /**
   * Opens a mail composer with the reminder text. The address comes from ContactEmail for USER_ID
   * contacts and from ContactValue for EMAIL and PHONE_NUMBER contacts; FACEBOOK_ID and unmatched
   * types leave it empty.
   */
  private void sendEmail() 
  {
    String email = "";
    if(friendContact.Contact.ContactType == Defines.ContactType.USER_ID.getId())
      email = friendContact.Contact.ContactEmail; 
    else if(friendContact.Contact.ContactType == Defines.ContactType.EMAIL.getId()) 
      email = friendContact.Contact.ContactValue;
    else if(friendContact.Contact.ContactType == Defines.ContactType.FACEBOOK_ID.getId())
      email = "";
    else if(friendContact.Contact.ContactType == Defines.ContactType.PHONE_NUMBER.getId())
      email = friendContact.Contact.ContactValue;
    
    String mmsg;
    String subject;
    try {
      Message message = MessagesLogic.getInstance().getMessages().get("G35");
      mmsg = message.MessageContent;
      // The redeem link is URL-encoded as UTF-8 before it replaces the placeholder, because the
      // body is placed inside the mailto URI's query.
      mmsg = mmsg.replace("<%RedeemLink%>", URLEncoder.encode(_listProduct.RedeemUrl, "utf-8"));
      subject = message.MessageTitle;
    } catch (Exception e) {
      mmsg = "Hey, I just gifted you. Have you missed it? "
          + "Check it out: <%RedeemLink%>";
      // URLEncoder.encode declares UnsupportedEncodingException, hence this nested try; if it
      // threw, the placeholder text would stay in the body.
      try {
        mmsg = mmsg.replace("<%RedeemLink%>", URLEncoder.encode(_listProduct.RedeemUrl, "utf-8"));
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
      }
      // The fallback subject is used only when the "G35" message cannot be read.
      subject = "Gift Reminder";
    }
    
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // Builds a mailto URI of the form mailto:address?subject=...&body=...; ACTION_VIEW on it lets
    // a mail app open a prefilled draft.
    Uri data = Uri.parse("mailto:"+email+"?subject="+subject+"&body="+mmsg);
    intent.setData(data);
    startActivity(intent);
  }
  
  /**
   * Opens the SMS composer for the contact's ContactValue, using the "G36" template or the
   * fallback text with the raw redeem link; no URL encoding is used here because the text goes
   * into an intent extra, not a URI.
   */
  private void sendSms() {
    String mmsg;
    try {
      Message message = MessagesLogic.getInstance().getMessages().get("G36");
      mmsg = message.MessageContent;
      mmsg = mmsg.replace("<%RedeemLink%>", _listProduct.RedeemUrl);
    } catch (Exception e) {
      mmsg = "Hey, I just gifted you. Have you missed it? "
          + "Check it out: <%RedeemLink%>";
      mmsg = mmsg.replace("<%RedeemLink%>", _listProduct.RedeemUrl);     
    }          
    
    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
    // sms_body, address and the vnd.android-dir/mms-sms type are the extras and MIME type the
    // messaging composer reads to prefill the message.
    intent.putExtra("sms_body", mmsg);
    intent.putExtra("compose_mode", true);
    intent.putExtra("address", friendContact.Contact.ContactValue);
    intent.setType("vnd.android-dir/mms-sms");
    getActivity().startActivity(intent);
  }
  
  /**
   * Returns early when contact details have not arrived or carry no picture URL; otherwise it
   * loads the picture into the friend image view inside the given root view.
   */
  private void uploadFriendImage(View view)
  {
    if(friendContact == null || TextUtils.isEmpty(friendContact.Contact.ContactImage)){
      return;
    } 
    
    final ImageView friendImage = (ImageView)view.findViewById(R.id.gift_status_friend_image);
    // Only a successful load changes the image view; failure and cancel leave it unchanged.
    imageLoader.loadImage(friendContact.Contact.ContactImage, new ImageLoadingListener() 
    {
      
      @Override
      public void onLoadingStarted(String arg0, View arg1) 
      {
        
      }
      
      @Override
      public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
        
      }
      
      @Override
      public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) 
      {
        friendImage.setImageBitmap(arg2);
      }
      
      @Override
      public void onLoadingCancelled(String arg0, View arg1) 
      {
        
      }
    });
    
  }
  
  /**
   * Loads the Friend field's thumbnail, scaled to the profile-image size, into the friend image
   * view; nothing happens when ThumbnailURL is null.
   */
  private void uploadFriendImageFromPushNotification(View view)
  {
  
      
      final ImageView friendImage = (ImageView)view.findViewById(R.id.gift_status_friend_image);
      
      if(friend.ThumbnailURL != null){
        
        imageLoader.loadImage(friend.ThumbnailURL, new ImageLoadingListener() {
          @Override
          public void onLoadingStarted(String arg0, View arg1) {
            
          }
          
          @Override
          public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            
          }
          @Override
          public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
            
            // The resource dimensions are cast to int and then passed through
            // Utils.convertDpToPixel before they are used as the target size.
            int height = (int)getResources().getDimension(R.dimen.profile_image_height);
            int width = (int)getResources().getDimension(R.dimen.profile_image_width);
            height = Utils.convertDpToPixel(height, getActivity());
            width = Utils.convertDpToPixel(width, getActivity());
      
            Bitmap image = BitmapUtil.resizeImage(arg2, height, width);
            // If resizing returns null, the original bitmap is shown unscaled.
            if(image != null){
              friendImage.setImageBitmap(image);
            }else{
              friendImage.setImageBitmap(arg2);
            }
   
          }
          
          @Override
          public void onLoadingCancelled(String arg0, View arg1) {
            
          }
        });
  
    }
  } 
  
  /**
   * Inflates one name row and appends it to friends_names_layout; the root view is passed only as
   * a parent for layout parameters, since attachToRoot is false.
   */
  private void uploadFriendsNames(String firstName, String lastName)
  {
    LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     
    View childView = inflater.inflate(R.layout.gift_status_friend_name, (ViewGroup)view, false);
    // setPadding takes pixels, so the 25-pixel left indent is not scaled for screen density.
    childView.setPadding(25, 0, 0, 0);
    TextView friendFirstName = (TextView) childView.findViewById(R.id.friend_first_name);
    TextView friendLastName = (TextView) childView.findViewById(R.id.friend_last_name);
      
    if(TextUtils.isEmpty(firstName)){
    
      friendFirstName.setText("");
      
    }else{
      friendFirstName.setText(firstName);
    }
    
    if(TextUtils.isEmpty(lastName)){
      friendLastName.setText("");
    }else {
     
      friendLastName.setText(lastName);
    }
    
    // Rows are appended, which is why onNetDataDone clears the layout before adding names from a
    // new reply.
    friends_names_layout.addView(childView);

    
  }


  /**
   * Bitmaps up to 5000000 bytes by BitmapHelper.sizeOf are PNG-compressed, Base64-encoded and
   * uploaded through UserLogic; the reply arrives as OP_UPLOAD_IMAGE. Larger bitmaps are reduced
   * with target 655360 and passed back in, so the reduced bitmap is checked against the same
   * limit.
   */
  public void saveImageUrl(Bitmap photo)
  {
    if(BitmapHelper.sizeOf(photo) <= 5000000){
      
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // PNG is lossless, so the quality argument 0 does not affect the output.
      photo.compress(Bitmap.CompressFormat.PNG, 0, baos);
      byte[] imageAsBytes = baos.toByteArray();
      String imageEncoded =  Base64.encodeToString(imageAsBytes, Base64.DEFAULT);

      UploadImage uploadImage = new UploadImage();
      uploadImage.imageBase64 = imageEncoded;
      
      UserLogic.getInstance().uploadImageNew(_handler, uploadImage);
		
    }else{
      
      Bitmap reducedImage = BitmapUtil.reduceImage(photo, 655360);
      saveImageUrl(reducedImage);
    }
    }



  
  /**
   * Sends each reply to its case by operation key; every path leaves the switch and ends with the
   * base-class handler.
   */
  @Override
  public void onNetDataDone(Object obj, int operationKey)
  {
    
    switch (operationKey)
    {
    
      case Defines.OP_GET_MY_WISH_PRODUCT_STATUS_DETAILS_BY_ID: 
        // Wish status details change the screen only when the origin is CAME_FROM_MY_WISH_LIST,
        // but the progress dialog below is dismissed for any origin.
        myWishProductStatusDetails = (MyWishProductStatusDetails)obj;
        
        if(currentLogic.equals("CAME_FROM_MY_WISH_LIST"))
        {
          
          // Clearing first keeps the name rows from doubling when the details are fetched again,
          // for example after the G33 dialog's button.
          if (friends_names_layout.getChildCount() > 0)
          {
             friends_names_layout.removeAllViews();
          }
          
          if(myWishProductStatusDetails != null && 
              myWishProductStatusDetails.ShareList.size() > 0){
            
            
            for(int i = 0; i <  myWishProductStatusDetails.ShareList.size(); i++){
              
              uploadFriendsNames(myWishProductStatusDetails.ShareList.get(i).FirstName, 
                  myWishProductStatusDetails.ShareList.get(i).LastName);
            }
            
            // With share-list names present, a non-empty LastFBPost shows an extra line; with
            // none, it changes the main wished text instead.
            if(!TextUtils.isEmpty(myWishProductStatusDetails.LastFBPost))
            {
              post_facebook_message.setVisibility(View.VISIBLE);
              post_facebook_message.setText("Wish also posted on facebook");
              
            }
            
            
          }else{
            if(!TextUtils.isEmpty(myWishProductStatusDetails.LastFBPost))
            {
              wished_text.setText("Wish posted on facebook");
            
            }
          }
          
        } 
        
        if ((getActivity() != null))
          ((CyterixMainActivity)getActivity()).dismissProgressDialog();
          
        break;


      case Defines.OP_GET_BOUGHT_FOR_OTHER_PRODUCT_STATUS_DETAILS_BY_ID:
        // The contact is stored for any origin, so the reminder link can use it, but the screen is
        // updated only for gifts bought for others.
        friendContact = (FriendContactInfo)obj;
        if(currentLogic.equals("CAME_FROM_GIFTS_FOR_OTHER")){
          
          // This repeats the BOUGHT and scheduled logic from configuration, now that contact
          // details are present; a scheduled but unsent gift shows the claim row with the
          // scheduled message and no reminder link.
          if (_listProduct.ListProductStatus == Defines.ListProductStatus.BOUGHT.getId())
          {
              claimStatusLayout.setVisibility(View.GONE);
           not_seen_yet_text.setVisibility(View.VISIBLE);
           not_seen_yet_text.setText("They haven't seen their gift yet! ");
           date_claime.setVisibility(View.GONE);
           if((_listProduct.GiftSentDate == null) && (_listProduct.GiftSendingSchedualDate != null)){
             claimStatusLayout.setVisibility(View.VISIBLE);
             not_seen_yet_text.setVisibility(View.GONE);
             claim_or_notclaimed_yet_text.setText("They haven't seen their gift yet.They will receive their gift on the scheduled date.");
             giftScheduleIcon.setImageResource(R.drawable.scheduled_icon);
             text_send_mor_gift_or_reminder.setVisibility(View.GONE);
           }
          }else{
            
            // Any other status is shown as claimed; the reply bubble appears only when Message is
            // non-empty, so "Thanks" from First Last shows as "First Last says:" over
            // "\"Thanks\"".
            claim_or_notclaimed_yet_text.setText("Claimed on"); 
            date_claime.setVisibility(View.VISIBLE);
            
            if(!TextUtils.isEmpty(friendContact.Message)){
              gifteeResponseLayout.setVisibility(View.VISIBLE);
              
              if(friendContact != null)
                giftee_response_name.setText(com.cyterix.gifting.util.TextUtils.getFullName(friendContact.Contact.FirstName, friendContact.Contact.LastName)+ " says:");
              giftee_response_text.setText("\"" + friendContact.Message + "\"");
            }else
            {
              gifteeResponseLayout.setVisibility(View.GONE);
            }
          }
          
          // The recipient's full name is filled in and their picture load started for both status
          // branches.
          if(friendContact != null)
            gifteeFullName.setText(com.cyterix.gifting.util.TextUtils.getFullName(friendContact.Contact.FirstName, friendContact.Contact.LastName));
          uploadFriendImage(view);
          
          // The dismissal sits inside the origin check, matching configuration, which shows the
          // dialog only for this origin.
          if ((getActivity() != null))
            ((CyterixMainActivity)getActivity()).dismissProgressDialog();
        }
        
        break;
       
      case Defines.OP_UPDATE_WISH_POST_TO_FACEBOOK: 
        
        // Shows the G33 dialog from stored messages, or fixed fallback texts if the lookup or a
        // field read throws.
        try
        {
          Message messageInfo = MessagesLogic.getInstance().getMessages().get("G33");
          showG33Dialog( messageInfo.MessageTitle,  messageInfo.MessageContent, messageInfo.OKButtonText);
        } 
        catch (Exception e) 
        {
          showG33Dialog( getString(R.string.system_message_your_wish_has_been_shared), 
              "Now let's see which of your friends makes it come true...", getString(R.string.system_message_ok)); 
        }
       
        
        break;  
        
      case Defines.OP_UPLOAD_IMAGE: 
        
        if ((getActivity() != null))
          ((CyterixMainActivity)getActivity()).dismissProgressDialog();
        // The uploaded image is stored as the LogicStack's temporary user image and becomes the
        // only entry in the product's image list.
        UserImage image = (UserImage) obj;
        LogicStack.getInstance().setTempUserImage(image);
     
        _listProduct.ListProductImages.clear();
        _listProduct.ListProductImages.add(0, image.pathFileName);
        
        // The slider helper is cleared and refilled from the updated product before the pager
        // adapter is rebuilt from its images.
        ImageSliderHelper.getInstance().clearImageSliderHelper();
        ImageSliderHelper.getInstance().setImagesToHelper(_listProduct, WHICH_SCREEN);
        
       imageAdapter = new ProductImagePagerAdapter((CyterixMainActivity)getActivity(), ImageSliderHelper.getInstance().getImages(),0,true);
      // A new ListProduct built from _listProduct has its image list set to the uploaded FileName,
      // while the shown list above holds pathFileName; the bucket data is cleared before the
      // update request is sent.
      ListProduct listProduct = new ListProduct(_listProduct);
      listProduct.ListProductImages.clear();
      listProduct.ListProductImages.add(LogicStack.getInstance().getTempUserImage().FileName);
  
      BucketsLogic.getInstance().clearData();
      ListProductsLogic.getInstance().updateListPoductNew(_handler,listProduct);
        break;
  
      
      }
    super.onNetDataDone(obj, operationKey);
  }

  
  /**
   * Builds a one-button success dialog; its button first requests the wish status details, which
   * come back in onNetDataDone and rebuild the name rows, and then closes the dialog.
   */
  private void showG33Dialog(String title, String msg, String okButton) 
  {
    CyterixDialogV2.onClickDialogButton okButtonListener = new CyterixDialogV2.onClickDialogButton()
    {

      @Override
      public void onClick(View v) 
      {
        CatalogLogic.getInstance().getMyWishProductStatusDetailsById(_handler,
            _listProduct.ListProductId);
       G33Dialog.dismiss();
      }
    };

    G33Dialog = CyterixDialogV2
        .getInstance(getActivity())
        .createOneButtonDialog(
            R.drawable.thanks_overlay_icon_yellowtick,
            title,
            msg,
             okButton, 
            okButtonListener, 0, null);
    
  }
  
  @Override
  public void onNetError(int errType, Object obj, int operationKey)
  {
    // The base handler runs first, then the progress dialog is dismissed so a failed request does
    // not leave the spinner showing.
    super.onNetError(errType, obj, operationKey);
  
    if ((getActivity() != null))
      ((CyterixMainActivity)getActivity()).dismissProgressDialog();
  }
 
}
