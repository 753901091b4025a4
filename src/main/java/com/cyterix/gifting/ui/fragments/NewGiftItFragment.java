/*
 * Runs the gift-sending screen for one ListProduct: it shows the title, price, product image and
 * store logo, and lets the user pick a recipient from a contacts dropdown or type an email or
 * phone number. It also takes a personal message and a send date. The chosen contact, the typed
 * recipient text and the message live in the ContactsLogic singleton, so a recreated view restores
 * them. Pressing pay starts a chain of network calls that onNetDataDone handles by operation key:
 * an optional image upload, then adding the product to a list when it has no ListProductId, then
 * creating the order, which opens the payment screen. A broadcast receiver, registered in
 * onCreateView and unregistered in onStop, reacts to contacts finishing loading and to payment
 * completion.
 */
package com.cyterix.gifting.ui.fragments;

import REST.RESTResponse;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.facebook.FacebookException;
import com.facebook.RequestBatch;
import com.cyterix.R;
import com.cyterix.gifting.logic.BucketsLogic;
import com.cyterix.gifting.logic.BuyLogic;
import com.cyterix.gifting.logic.CatalogLogic;
import com.cyterix.gifting.logic.ContactsLogic;
import com.cyterix.gifting.logic.FaceBook;
import com.cyterix.gifting.logic.FaceBook.onFinishedFacebookPostingListener;
import com.cyterix.gifting.logic.GoogleAnalytics;
import com.cyterix.gifting.logic.ListProductsLogic;
import com.cyterix.gifting.logic.LogicStack;
import com.cyterix.gifting.logic.MessagesLogic;
import com.cyterix.gifting.logic.PurchaseTrackingLogic;
import com.cyterix.gifting.logic.PurchaseTrackingLogic.PurchaseTrackingEvent;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.ContactItem;
import com.cyterix.gifting.network.items.ContactItem.ContactType;
import com.cyterix.gifting.network.items.CreateAppLog;
import com.cyterix.gifting.network.items.Friend;
import com.cyterix.gifting.network.items.GifteeDetails;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.Message;
import com.cyterix.gifting.network.items.Order;
import com.cyterix.gifting.network.items.Product;
import com.cyterix.gifting.network.items.ReedimItem;
import com.cyterix.gifting.network.items.Store;
import com.cyterix.gifting.network.items.ToBeOrdered;
import com.cyterix.gifting.network.items.UploadImage;
import com.cyterix.gifting.network.items.UserImage;
import com.cyterix.gifting.services.ContactsService;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.ui.adapters.ContactsAdapter;
import com.cyterix.gifting.ui.adapters.ShareIntentListAdapter;
import com.cyterix.gifting.ui.dialogs.CyterixDialogV2;
import com.cyterix.gifting.ui.dialogs.CyterixDialogV2.onClickDialogButton;
import com.cyterix.gifting.ui.fragments.base.BaseCyterixFragment;
import com.cyterix.gifting.util.BitmapHelper;
import com.cyterix.gifting.util.BitmapUtil;
import com.cyterix.gifting.util.Defines;
import com.cyterix.gifting.util.ImageHelper;
import com.cyterix.gifting.util.TimeUtils;
import com.cyterix.gifting.util.UiUtils;
import com.cyterix.gifting.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.MutableDateTime;

/**
 * The fragment owns the recipient, message and date widgets, and the product it is ordering. It
 * passes itself to the logic singletons as the _handler, so their results arrive in onNetDataDone
 * or onNetError.
 */
public class NewGiftItFragment extends BaseCyterixFragment {

	/**
	 * Returned by getScreenNameRes.
	 */
	public static int SCREEN_NAME_RES = R.string.gift_it_title;
	private View view;
	/**
	 * Half the device width in pixels, less 35. It is set in onCreateView and used only to scale
	 * the loaded product image.
	 */
	private float DEFAULT_WIDTH;
	/**
	 * Reset to null in onCreateView and filled from the server's response when the order is
	 * created.
	 */
	private Order currentOrder;
	/**
	 * The product being gifted. It is read from LogicStack in onCreateView, mutated through the
	 * order flow, and may be replaced by the server's copy after it is added to a list.
	 */
	private ListProduct productToAdd;
	private ImageView p_image, store_image, delete_contact_giffte;
	private TextView product_name, price, btn_pay, date_text;
	private AutoCompleteTextView srch_contact;
	private EditText message;
	private ContactsAdapter adapter;
	/**
	 * The contact picked from the dropdown. It mirrors ContactsLogic's contact item and is cleared
	 * whenever the recipient text is emptied or deleted.
	 */
	private ContactItem pickedContact;
	private Context mContext;
	/**
	 * Only dismissed in closePopup, and only when it exists and is showing.
	 */
	private PopupWindow bubble;

	private TextView txt_error;
	private RelativeLayout srchTextBox;
	private RelativeLayout date_layout;

	/**
	 * Midnight UTC of the date chosen in the picker. createOrder reads it only when date_text no
	 * longer says "Today".
	 */
	Date dateToSendGift = null;
	private Dialog B16Dialog, B26Dialog, G8Dialog, G28Dialog,
			easyPickupDialog;

	private ToBeOrdered toBeOrdered;
	private ImageView icon_image_gist_contact;
	private Friend friend;

	/**
	 * Closes the contact dropdown after a 250 ms delay, so the dropdown the widget reopens on its
	 * own text change is also closed.
	 */
	private void dissmissPopup() {

		// A Timer task runs on a background thread, which is why the dismissal is posted back to
		// the UI thread.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						srch_contact.dismissDropDown();
					}
				});

			}
		}, 250);

	}

	/**
	 * Gates showFinalMessage when the payment-finished broadcast arrives; while it is false, the
	 * broadcast only dismisses the progress dialog.
	 */
	private boolean mIfScheduleButtonSelected = false;
	/**
	 * Makes the payment-finished branch of the receiver act only once per fragment instance, even
	 * if the broadcast is delivered again.
	 */
	private boolean ifUpdatePaymentIsStarted = false;
	/**
	 * Handles the two actions registered in onCreateView: contacts finished loading, and payment
	 * update finished.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String saction = intent.getAction();

			// A fresh ContactsAdapter is built so the dropdown picks up the newly loaded contacts.
			if (saction.equals(ContactsService.FINISH_LOADING_CONTACTS)) {
				if (getActivity() != null) {
					((CyterixMainActivity) getActivity()).dismissProgressDialog();
				}
				adapter = new ContactsAdapter(mContext, null);
				srch_contact.setAdapter(adapter);
			}else if(saction.equals("UPDATE_PAYMENT_FINISHED")){
				((CyterixMainActivity) getActivity()).dismissProgressDialog();
				// The flag is set before acting, so a second UPDATE_PAYMENT_FINISHED broadcast is
				// ignored.
				if(!ifUpdatePaymentIsStarted){
					ifUpdatePaymentIsStarted = true;
					if(mIfScheduleButtonSelected){
						showFinalMessage();
					}else{
						if (getActivity() != null) {
							((CyterixMainActivity) getActivity()).dismissProgressDialog();
						}
					}
				}
			}
		}
	};

	/**
	 * Dismisses the easy-pickup, G8 and G28 dialogs if they were ever created. It is called when a
	 * connection error is shown.
	 */
	private void closeDialogs() {
		if (easyPickupDialog != null) {
			easyPickupDialog.dismiss();
		}

		if (G8Dialog != null) {
			G8Dialog.dismiss();
		}

		if (G28Dialog != null) {
			G28Dialog.dismiss();
		}
	}

	public void closePopup() {
		if (bubble != null && bubble.isShowing()) {
			bubble.dismiss();
		}
	}

	/**
	 * The progress dialog is dismissed so it does not outlive the fragment on screen.
	 */
	@Override
	public void onPause() {
		((CyterixMainActivity) getActivity()).dismissProgressDialog();
		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
	}


	/**
	 * Builds the screen and restores recipient state from ContactsLogic. It also registers the
	 * broadcast receiver and requests the tax calculation for the product. A null container
	 * returns no view, and none of the setup or receiver registration happens.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		mContext = getActivity();
		((CyterixMainActivity) getActivity()).setToolbarTitle("Gift It");
		((CyterixMainActivity) getActivity()).changeFrameContentPadding(true);
		((CyterixMainActivity) getActivity()).setToolbarBackgroundColor(R.color.purple_new);
		((CyterixMainActivity) getActivity()).setToolBarImgLeftOnclick(true, false);
		((CyterixMainActivity) getActivity()).setCyterixStatusBarColor(getResources().getColor(R.color.purple_new));
		((CyterixMainActivity) getActivity()).setToolbarTitleColor(android.R.color.white);
		((CyterixMainActivity) getActivity()).setToolbarImgLeft(R.drawable.white_arrow);
		int deviceWidth = UiUtils.getDeviceWidth(mContext);
		// Integer division happens first; for example, a width of 1080 gives 540 - 35 = 505.
		DEFAULT_WIDTH = (deviceWidth / 2)-35;
		currentOrder = null;

		// The current logic is searched first and any logic is used as a fallback. The same
		// fallback runs if the first lookup throws.
		try {

			productToAdd = (ListProduct) LogicStack.getInstance()
					.getCurrrentLogic()
					.getObjectOfType(ListProduct.class.getName());
			if (productToAdd == null) {
				productToAdd = (ListProduct) LogicStack.getInstance()
						.getObjectFromAnyLogic(ListProduct.class.getName());
			}

		} catch (Exception ex) {
			productToAdd = (ListProduct) LogicStack.getInstance()
					.getObjectFromAnyLogic(ListProduct.class.getName());
		}

		view = inflater.inflate(R.layout.new_gift_it_fragment, container, false);
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		txt_error = (TextView) view.findViewById(R.id.txt_error);
		txt_error.setVisibility(View.GONE);

		btn_pay = (TextView) view.findViewById(R.id.btn_pay);
		date_text = (TextView) view.findViewById(R.id.date_text);
		date_layout = (RelativeLayout) view.findViewById(R.id.date_layout);

		// Tapping the date row opens the date picker that sets dateToSendGift and date_text.
		date_layout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDatePiker();

					}
				});

		delete_contact_giffte = (ImageView) view
				.findViewById(R.id.delete_contact_giffte);
		btn_pay.setTypeface(((CyterixMainActivity) mContext)
				.getFont(Defines.LATO_MEDIUM));
		date_text.setTypeface(((CyterixMainActivity) mContext)
				.getFont(Defines.LATO_REGULAR));

		// Deleting the recipient re-enables typing, disables pay, clears both the view state and
		// the ContactsLogic state, and removes focus.
		delete_contact_giffte.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				srch_contact.setCursorVisible(true);
				srch_contact.setClickable(true);
				srch_contact.setEnabled(true);
				btn_pay.setBackgroundResource(R.drawable.pay_now__disable_btn);
				btn_pay.setClickable(false);
				btn_pay.setEnabled(false);
				srch_contact.setText("");
				icon_image_gist_contact.setVisibility(View.GONE);
				delete_contact_giffte.setVisibility(View.GONE);
				// Clearing the shared state keeps a later onCreateView from restoring the deleted
				// recipient.
				ContactsLogic.getInstance().setContactItem(null);
				ContactsLogic.getInstance().setTextToshow(null);
				pickedContact = null;
				srch_contact.clearFocus();
				
				
			}
		});

		icon_image_gist_contact = (ImageView) view.findViewById(R.id.icon_image_gist_contact);
		TextView sendto = (TextView) view.findViewById(R.id.sendto);
		TextView whentoSend = (TextView) view.findViewById(R.id.whentoSend);

		p_image = (ImageView) view.findViewById(R.id.p_image);
		store_image = (ImageView) view.findViewById(R.id.store_image);

		product_name = (TextView) view.findViewById(R.id.product_name);
		price = (TextView) view.findViewById(R.id.price);
		srch_contact = (AutoCompleteTextView) view
				.findViewById(R.id.srch_contact);
		price.setTypeface(((CyterixMainActivity) getActivity())
				.getFont(Defines.LATO_SEMI_BOLD));

		message = (EditText) view.findViewById(R.id.message);
		
		srchTextBox = (RelativeLayout) view.findViewById(R.id.srch_text_box);

		message.setTypeface(((CyterixMainActivity) getActivity())
				.getFont(Defines.LATO_REGULAR));

		sendto.setTypeface(((CyterixMainActivity) getActivity())
				.getFont(Defines.LATO_REGULAR));
		product_name.setTypeface(((CyterixMainActivity) getActivity())
				.getFont(Defines.LATO_REGULAR));
		whentoSend.setTypeface(((CyterixMainActivity) getActivity())
				.getFont(Defines.LATO_REGULAR));
		srch_contact.setText("");

		// A previously typed message survives recreation of the view through ContactsLogic.
		if (ContactsLogic.getInstance().getMsgToShow() != null
				&& !TextUtils.isEmpty(ContactsLogic.getInstance()
						.getMsgToShow())) {
			message.setText(ContactsLogic.getInstance().getMsgToShow());
		}
		message.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit is copied into ContactsLogic right away, so the message is never lost
				// between screens.
				ContactsLogic.getInstance().setMsgToShow(s.toString());
			}
		});
		srch_contact.setHint(getString(R.string.select_recipient_or_enter_email_cell_number));
		srch_contact.setTypeface(((CyterixMainActivity) getActivity())
				.getFont(Defines.LATO_REGULAR));
		// On losing focus with text present, the field is styled as a chosen recipient and pay is
		// enabled. On gaining focus with empty text, the recipient decorations are hidden.
		srch_contact.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					
					// Empty text only restores the default box background; the icon and pay state
					// stay as they were.
					if(TextUtils.isEmpty(srch_contact.getText().toString())){
						srchTextBox.setBackgroundResource(R.drawable.send_to_btn);
						return;
					}
					
					txt_error.setVisibility(View.GONE);
					
					srchTextBox.setBackgroundColor(getResources().getColor(R.color.white));
					
					delete_contact_giffte.setVisibility(View.VISIBLE);
					icon_image_gist_contact.setVisibility(View.VISIBLE);
					
					// A picked contact sets the icon by its type. Free text gets the email icon if
					// it contains "@", and the phone icon otherwise.
					if (ContactsLogic.getInstance().getContactItem() != null ) {

						if (ContactsLogic.getInstance().getContactItem()
								.getContactType() == ContactType.phone) {
							icon_image_gist_contact
									.setImageResource(R.drawable.phone);

						} else if (ContactsLogic.getInstance().getContactItem()
								.getContactType() == ContactType.email) {
							icon_image_gist_contact
									.setImageResource(R.drawable.email);

						} else if (ContactsLogic.getInstance().getContactItem()
								.getContactType() == ContactType.facebook) {
							icon_image_gist_contact
									.setImageResource(R.drawable.contacts_f_img);

						} else if (ContactsLogic.getInstance().getContactItem()
								.getContactType() == ContactType.cyterix) {
							icon_image_gist_contact
									.setImageResource(R.drawable.email);

						}
						
					}else{
						
						if(srch_contact.getText().toString().contains("@")){
							icon_image_gist_contact
							.setImageResource(R.drawable.email);
						}else{
							icon_image_gist_contact
							.setImageResource(R.drawable.phone);
						}
					}
					
					
					// The typed text is saved so onCreateView can restore it when no contact was
					// picked.
					ContactsLogic.getInstance().setTextToshow(
							srch_contact.getText().toString());
					
					// Pay is enabled here without validation; the pay click validates the text
					// again.
					btn_pay.setBackgroundResource(R.drawable.pay_now_btn);
					btn_pay.setClickable(true);
					btn_pay.setEnabled(true);
					

				}else{
					
					// Gaining focus on an empty field hides the delete and type icons and returns
					// early.
					if(TextUtils.isEmpty(srch_contact.getText().toString())){
						srchTextBox.setBackgroundResource(R.drawable.send_to_btn);
						delete_contact_giffte.setVisibility(View.GONE);
						icon_image_gist_contact.setVisibility(View.GONE);
						return;
					}
					
				}
			}
		});

		// Every edit hides the error. Empty text resets the recipient state and disables pay; any
		// non-empty text enables pay.
		TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	
            	
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
            	
            }
            @Override
            public void afterTextChanged(Editable s) {
            	
            	txt_error.setVisibility(View.GONE);
            	
            	// Emptying the field clears the picked contact from ContactsLogic too, so stale
            	// selections are not ordered.
            	if (TextUtils.isEmpty(s.toString())) {
                    	srch_contact.clearFocus();
                		ContactsLogic.getInstance().setContactItem(null);
                		ContactsLogic.getInstance().setTextToshow(null);
                		pickedContact = null;
                		icon_image_gist_contact.setVisibility(View.GONE);
                		btn_pay.setBackgroundResource(R.drawable.pay_now__disable_btn);
                		btn_pay.setClickable(false);
        				btn_pay.setEnabled(false);                		 
            	}else{
            		
            		// Enabled on any text, including while a dropdown item is being applied by
            		// setText in the item click handler.
            		btn_pay.setBackgroundResource(R.drawable.pay_now_btn);
            		btn_pay.setClickable(true);
    				btn_pay.setEnabled(true);
            		
            	}
            	
            	
            }
        };
        
        srch_contact.addTextChangedListener(watcher);

		// Picking a dropdown contact stores it in ContactsLogic and shows its name and type icon.
		// It then hides the keyboard, enables pay and locks the cursor.
		srch_contact.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter field is read at click time, so it is whichever adapter the receiver
				// last installed.
				pickedContact = adapter.getItem(position);
				ContactsLogic.getInstance().setContactItem(pickedContact);
				// Typed text is cleared because the picked contact now takes precedence in
				// onCreateView and createOrder.
				ContactsLogic.getInstance().setTextToshow(null);
				// setText fires the text watcher, which re-enables pay and hides the error.
				srch_contact.setText(pickedContact.getName());

				icon_image_gist_contact.setVisibility(View.VISIBLE);

				if (pickedContact.getContactType() == ContactType.phone) {
					icon_image_gist_contact.setImageResource(R.drawable.phone);

				} else if (pickedContact.getContactType() == ContactType.email) {
					icon_image_gist_contact.setImageResource(R.drawable.email);

				} else if (pickedContact.getContactType() == ContactType.facebook) {
					icon_image_gist_contact
							.setImageResource(R.drawable.contacts_f_img);

				} else if (pickedContact.getContactType() == ContactType.cyterix) {
					icon_image_gist_contact.setImageResource(R.drawable.email);

				}
				// getCurrentFocus can be null when nothing has focus; any exception is swallowed,
				// so hiding the keyboard is best-effort.
				try {
					InputMethodManager inputManager = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager
							.hideSoftInputFromWindow(
									getActivity().getCurrentFocus()
											.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception ex) {
				}

				btn_pay.setBackgroundResource(R.drawable.pay_now_btn);
				btn_pay.setClickable(true);
				btn_pay.setEnabled(true);
				srch_contact.clearFocus();
				srch_contact.setCursorVisible(false);
				
				// setText above reopens the dropdown, so it is closed after the delay.
				dissmissPopup();
			}
		});
		

		// The Done key validates free-typed recipients before pay is pressed.
		srch_contact.setImeOptions(EditorInfo.IME_ACTION_DONE);
		srch_contact.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE) {

					// Validation only applies when no contact was picked from the dropdown.
					if (ContactsLogic.getInstance().getContactItem() == null) {
						int num = -1;
						// Every non-digit is stripped; for example, "(555) 123-4567" becomes
						// "5551234567", which isPhoneNumber then checks.
						String pure_phone_number = srch_contact.getText()
								.toString().replaceAll("[\\D]", "");
						if (isPhoneNumber(pure_phone_number)) {
							num = 1;
						} else {
							num = -1;
						}

						// A valid email or a valid phone number is accepted. The field is then
						// locked and pay enabled.
						if (isValidEmail(srch_contact.getText().toString())
								|| num != -1) {
							txt_error.setVisibility(View.GONE);
							srch_contact.setClickable(false);
							srch_contact.setEnabled(false);
							btn_pay.setBackgroundResource(R.drawable.pay_now_btn);
							btn_pay.setClickable(true);
							btn_pay.setEnabled(true);

							ContactsLogic.getInstance().setTextToshow(
									srch_contact.getText().toString());
							
							dissmissPopup();
							
							icon_image_gist_contact.setVisibility(View.VISIBLE);
							if (ContactsLogic.getInstance().getContactItem() != null) {

								if (ContactsLogic.getInstance()
										.getContactItem().getContactType() == ContactType.phone) {
									icon_image_gist_contact
											.setImageResource(R.drawable.phone);

								} else if (ContactsLogic.getInstance()
										.getContactItem().getContactType() == ContactType.email) {
									icon_image_gist_contact
											.setImageResource(R.drawable.email);

								} else if (ContactsLogic.getInstance()
										.getContactItem().getContactType() == ContactType.facebook) {
									icon_image_gist_contact
											.setImageResource(R.drawable.contacts_f_img);

								} else if (ContactsLogic.getInstance()
										.getContactItem().getContactType() == ContactType.cyterix) {
									icon_image_gist_contact
											.setImageResource(R.drawable.email);

								}
								
							}else{
								
								if(srch_contact.getText().toString().contains("@")){
									icon_image_gist_contact
									.setImageResource(R.drawable.email);
								}else{
									icon_image_gist_contact
									.setImageResource(R.drawable.phone);
								}
							}
							
							
							
							ContactsLogic.getInstance().setTextToshow(
									srch_contact.getText().toString());
						} else {

							// On failure the B16 message text is shown. If the messages map or the
							// entry is missing, a fixed fallback string is used.
							txt_error.setVisibility(View.VISIBLE);
							try {
								txt_error.setText(MessagesLogic.getInstance()
										.getMessages().get("B16").MessageContent);
							} catch (Exception ex) {
								txt_error.setText("koko");
							}

							btn_pay.setBackgroundResource(R.drawable.pay_now__disable_btn);
							btn_pay.setClickable(false);
							btn_pay.setEnabled(false);

						}

					}

					// Focus is cleared in every Done case, which runs the focus listener's
					// losing-focus branch.
					srch_contact.clearFocus();
				}
				// Returning false leaves the editor's default Done handling in place.
				return false;
			}
		});

		// The initial adapter; the receiver replaces it when contacts finish loading.
		adapter = new ContactsAdapter(mContext, null);
		srch_contact.setAdapter(adapter);

		// Both image loads share these options: disk and memory caching, exact scaling and RGB_565
		// bitmaps.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc().resetViewBeforeLoading()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.cacheInMemory().build();

		ImageLoader imageLoader = ImageLoader.getInstance();

		// The loader is initialized once per process; later fragments reuse the singleton as it
		// is.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(getActivity()));
			imageLoader.handleSlowNetwork(true);
		}

		// The user's own title wins over the catalog title. Any exception leaves the title empty
		// rather than failing the screen.
		String productTitle = "";
		try {
			if (productToAdd != null
					&& !TextUtils.isEmpty(productToAdd.ProductUserTitle)) {
				productTitle = productToAdd.ProductUserTitle;
			} else if ( productToAdd != null && productToAdd.Products != null ) {
				productTitle = productToAdd.Products.ProductTitle;

			}
		} catch (Exception ex) {		}
		product_name.setText(productTitle);
		
		float productPrice;
		// A ChangedPrice of 0 means no override, so the catalog price is shown.
		if(productToAdd.ChangedPrice == 0){
			productPrice = productToAdd.Products.Price;
		}else{
			productPrice = productToAdd.ChangedPrice;
		}
		// Two decimals are always shown; for example, 12.5 is displayed as "$12.50".
		Formatter f = new Formatter();
		price.setText("$"+ f.format("%.2f", productPrice));
		String image = "";
		// Images on the list product take priority over catalog images. When neither exists, the
		// bitmap held on Products is used if present.
		if (productToAdd.ListProductImages != null
				&& productToAdd.ListProductImages.size() > 0) {
			image = productToAdd.ListProductImages.get(0);
		} else if (productToAdd.Products.ProductImages != null
				&& productToAdd.Products.ProductImages.size() > 0) {
			image = productToAdd.Products.ProductImages.get(0);
		}
		if (!image.equals("")) {
			imageLoader.loadImage(image, options, new ImageLoadingListener() {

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
					
					// Scales the 130 dp height by the ratio of a 140 dp width to DEFAULT_WIDTH. At
					// density 3 with DEFAULT_WIDTH 505, factor = 420/505 ≈ 0.83, so the target
					// height is 390/0.83 ≈ 469 px.
					float factor = Utils.convertDpToPixel(140, mContext)/DEFAULT_WIDTH;
					
					float scaleHeight = Utils.convertDpToPixel(130, mContext)/factor;
					
					Bitmap resizedBitmap = BitmapUtil.resizeImage(loadedImage, (int) scaleHeight);
					
					p_image.setImageBitmap(ImageHelper.getRoundedCornerBitmap(resizedBitmap,15));
					

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		} else if(productToAdd.Products.image != null) {
			p_image.setImageBitmap(ImageHelper.getRoundedCornerBitmap(productToAdd.Products.image, 15));
		}

		// A missing Products, store or logo URL throws inside this block. The exception is caught
		// and only logged, so the store logo just stays empty.
		try {
			int storeId = productToAdd.Products.StoreId;
			if (storeId == 0) {
				Store store = (Store) LogicStack.getInstance()
						.getObjectFromAnyLogic(Store.class.getName());
				storeId = store.StoreId;
			}

			imageLoader.loadImage(productToAdd.Products.StoreLogoURL, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							store_image.setImageBitmap(loadedImage);

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		} catch (Exception ex) {
			Log.d("image", "image field to upload");

		}

		// Sends analytics, then validates the recipient. Pay is disabled while the order flow
		// starts, and any error message is shown in txt_error.
		btn_pay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// The "edited" event is sent only when the message differs from the G32 default.
				// If the messages map exists but has no G32 entry, this throws.
				if (MessagesLogic.getInstance().getMessages() != null
						&& !NewGiftItFragment.this.message
								.getText().toString()
								.equals(MessagesLogic
										.getInstance()
										.getMessages()
										.get("G32").MessageContent)) {

					// Analytics: the personal message was edited
					GoogleAnalytics.getInstance().sendEvent(
							getString(R.string.category_gift_it),
							getString(R.string.action_edit),
							getString(R.string.label_checkout_text));

				}
				
				// Analytics: "Buy It" button
				GoogleAnalytics.getInstance().sendEvent(
						getString(R.string.category_gift_it),
						getString(R.string.action_button),
						getString(R.string.label_buy_it));
				
				

				try {
					InputMethodManager inputManager = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager
							.hideSoftInputFromWindow(
									getActivity().getCurrentFocus()
											.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception ex) {
				}

				// An empty recipient shows the B26 message, or an empty string if that message is
				// unavailable, and disables pay.
				if (srch_contact.getText().toString().equals("")) {
					String error = "";
					try {
						error = MessagesLogic.getInstance().getMessages()
								.get("B26").MessageContent;
					} catch (Exception e) {
					}

					txt_error.setVisibility(View.VISIBLE);
					txt_error.setText(error);

					btn_pay.setBackgroundResource(R.drawable.pay_now__disable_btn);
					btn_pay.setClickable(false);
					btn_pay.setEnabled(false);

				} else {

					// Free text must be a valid email or phone number. A picked contact skips this
					// check and is validated later in createOrder.
					if (ContactsLogic.getInstance().getContactItem() == null) {
						String error = "Please enter a valid email or 10 digit cell phone number";

						long num = -1;
						String pure_phone_number = srch_contact.getText()
								.toString().replaceAll("[\\D]", "");
						if (isPhoneNumber(pure_phone_number)) {
							num = 1;
						} else {
							num = -1;
						}

						// Invalid text turns the box red and returns before any order work starts.
						if (!isValidEmail(srch_contact.getText().toString())
								&& num == -1) {

							try {
								error = MessagesLogic.getInstance()
										.getMessages().get("B16").MessageContent;
							} catch (Exception e) {
							}

							txt_error.setVisibility(View.VISIBLE);
							txt_error.setText(error);

							btn_pay.setBackgroundResource(R.drawable.pay_now__disable_btn);
							btn_pay.setClickable(false);
							btn_pay.setEnabled(false);
							
							srchTextBox.setBackgroundResource(R.drawable.send_to_btn_red);
							
							return;
						}else {
							
							srchTextBox.setBackgroundResource(R.drawable.send_to_btn);
						}

					}
					// Disabled to stop double submission. onNetError and showConnectionError
					// enable it again.
					btn_pay.setEnabled(false);
					
					startOrderProccess();

				} // if there a name in the receiptent text box
			}
		});

		// The progress dialog is shown only while the dropdown has no contacts. It is dismissed by
		// the contacts broadcast or by the 3-second timeout below, whichever comes first.
		if (adapter.isEmpty()) {
			if (getActivity() != null) {
				((CyterixMainActivity) getActivity()).showProgressDialog();
			}
		}

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					((CyterixMainActivity) getActivity()).dismissProgressDialog();
				}
			}
		}, 3000);

		// These two actions are the ones the receiver handles. The registration is undone in
		// onStop.
		IntentFilter filter = new IntentFilter();

		filter.addAction(ContactsService.FINISH_LOADING_CONTACTS);
		filter.addAction("UPDATE_PAYMENT_FINISHED");

		getActivity().registerReceiver(receiver, filter);
		
		// Same price rule as the display above, taken in the other order: ChangedPrice when
		// non-zero, otherwise the catalog price.
		float price;
		
		if(productToAdd.ChangedPrice != 0){
			price = productToAdd.ChangedPrice;
		}else{
			price = productToAdd.Products.Price;
		}
		
		int productId = 0;
		try{
			productId = productToAdd.Products.ProductId;	
		}catch(Exception ex){}
		
		int storeId;
		// The list product's store wins over the catalog product's store.
		if(productToAdd.StoreId != 0){
			storeId = productToAdd.StoreId;
		}else{
			storeId = productToAdd.Products.StoreId;
		}
		
		// The result arrives in onNetDataDone as OP_GET_CALCULATE_TAX and is not used there.
		ListProductsLogic.getInstance().getCalculateTax(_handler, productId, storeId, price);
		
		// Pay starts disabled. Only restored recipient state below, or later user input, enables
		// it.
		btn_pay.setBackgroundResource(R.drawable.pay_now__disable_btn);
		btn_pay.setClickable(false);
		
		// A contact saved in ContactsLogic is restored first; otherwise saved typed text is
		// restored. The restore paths set clickable but not enabled.
		if(ContactsLogic.getInstance().getContactItem() != null){
			
			srch_contact.setText(ContactsLogic.getInstance().getContactItem().getName());
			
			icon_image_gist_contact.setVisibility(View.VISIBLE);
			btn_pay.setBackgroundResource(R.drawable.pay_now_btn);
			
			delete_contact_giffte.setVisibility(View.VISIBLE);
			srchTextBox.setBackgroundColor(getResources().getColor(R.color.white));
			
			btn_pay.setClickable(true);
			
			if (ContactsLogic.getInstance().getContactItem().getContactType() == ContactType.phone) {
				icon_image_gist_contact
						.setImageResource(R.drawable.phone);

			} else if (ContactsLogic.getInstance().getContactItem().getContactType() == ContactType.email) {
				icon_image_gist_contact
						.setImageResource(R.drawable.email);

			} else if (ContactsLogic.getInstance().getContactItem().getContactType() == ContactType.facebook) {
				icon_image_gist_contact
						.setImageResource(R.drawable.contacts_f_img);

			} else if (ContactsLogic.getInstance().getContactItem().getContactType() == ContactType.cyterix) {
				icon_image_gist_contact
						.setImageResource(R.drawable.email);

			}
			
		}else if(!TextUtils.isEmpty(ContactsLogic.getInstance().getTextToshow())){
			
			// Restoring saved text applies the same "@" rule for the icon as the focus listener.
			btn_pay.setBackgroundResource(R.drawable.pay_now_btn);
			btn_pay.setClickable(true);
			
			delete_contact_giffte.setVisibility(View.VISIBLE);
			
			srchTextBox.setBackgroundColor(getResources().getColor(R.color.white));
			
			srch_contact.setText(ContactsLogic.getInstance().getTextToshow());
			
			icon_image_gist_contact.setVisibility(View.VISIBLE);
			
			if(ContactsLogic.getInstance().getTextToshow().contains("@")){
				icon_image_gist_contact
				.setImageResource(R.drawable.email);
			}else{
				icon_image_gist_contact
				.setImageResource(R.drawable.phone);
			}
		}
		
		return view;
	}
	

	@Override
	public int getScreenNameRes() {
		return SCREEN_NAME_RES;
	}

	@Override
	protected void setFonts(View view) {
	}

	/**
	 * Expects the digits-only string. Eight or more digits are passed to the platform phone
	 * pattern; for example, "12345" is rejected on length alone.
	 */
	private boolean isPhoneNumber(String s) {
		if (s.length() > 7)
			return isValidPhone(s);
		else
			return false;
	}

	/**
	 * Picks the first network step of the order. A product carrying a bitmap is uploaded first; a
	 * product not yet in a list is added first; otherwise the order is created directly.
	 */
	private void startOrderProccess() {
		// Dates are stamped on both objects before the upload; onNetDataDone continues the chain
		// with OP_UPLOAD_IMAGE.
		if (productToAdd.Products != null
				&& productToAdd.Products.image != null) {
			if (getActivity() != null) {
				((CyterixMainActivity) getActivity()).showProgressDialog();
			}
			productToAdd.UpdateDate = TimeUtils.getCurrentDate();
			productToAdd.InsertDate = TimeUtils.getCurrentDate();

			productToAdd.Products.UpdateDate = TimeUtils.getCurrentDate();
			productToAdd.Products.InsertDate = TimeUtils.getCurrentDate();
			saveImageUrl(productToAdd.Products.image);
		} else {
			// An empty image list is sent as null instead of an empty list.
			if (productToAdd.ListProductImages != null
					&& productToAdd.ListProductImages.isEmpty()) {
				productToAdd.ListProductImages = null;
			}

			try {

				// ListProductId 0 means the product is not in a list yet. It is added first, and
				// createOrder runs when OP_ADD_PRODUCT_TO_LIST returns.
				if (productToAdd.ListProductId == 0) {
					if (getActivity() != null) {
						((CyterixMainActivity) getActivity()).showProgressDialog();
					}
					productToAdd.UpdateDate = TimeUtils.getCurrentDate();
					productToAdd.InsertDate = TimeUtils.getCurrentDate();

					productToAdd.Products.UpdateDate = TimeUtils.getCurrentDate();
					productToAdd.Products.InsertDate = TimeUtils.getCurrentDate();

					// Copies the catalog id and store, and a default price and title, so the list
					// entry carries its own values.
					if (productToAdd.Products != null) {
						productToAdd.ProductId = productToAdd.Products.ProductId;
					}
					
					if (productToAdd.StoreId == 0) {
						productToAdd.StoreId = productToAdd.Products.StoreId;
					}
					
					if (productToAdd.Products != null && productToAdd.ChangedPrice == 0) {
						productToAdd.ChangedPrice = productToAdd.Products.Price;
						productToAdd.ProductUserTitle = TextUtils.isEmpty(productToAdd.ProductUserTitle) ? productToAdd.Products.ProductTitle : productToAdd.ProductUserTitle;
					}
					
					// Bucket data is cleared, and so is refetched, after this product is added to
					// a list.
					BucketsLogic.getInstance().clearData();
					ListProductsLogic.getInstance().addProductToListNew(
							_handler, productToAdd);
				} else {
					createOrder();
				}
			} catch (Exception ex) {
				// Any exception here ends the flow with only a log line, and pay stays disabled.
				Log.d("orderflow", ex.getMessage());
			}
		}
	}

	/**
	 * Builds the B16 one-button dialog; its OK listener does nothing, and only the close listener
	 * dismisses it.
	 */
	private void showB16Dialog(String title, String msg, String okButton) {

		onClickDialogButton okButtonListener = new onClickDialogButton() {

			@Override
			public void onClick(View v) {

			}
		};

		B16Dialog = CyterixDialogV2.getInstance(getActivity())
				.createOneButtonDialog(
						R.drawable.overlay_bigicon_yellow_exclamation, title,
						msg, okButton, okButtonListener, 0,
						new onClickDialogButton() {
							@Override
							public void onClick(View v) {
								B16Dialog.dismiss();
							}
						});

	}

	/**
	 * Null is rejected; otherwise the whole sequence must match the platform email pattern.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	/**
	 * Null is rejected; otherwise the whole sequence must match the platform phone pattern.
	 */
	public static final boolean isValidPhone(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return android.util.Patterns.PHONE.matcher(target).matches();
		}
	}

	/**
	 * Builds the G8 confirmation dialog; OK dismisses it, and no close listener is given.
	 */
	private void showG8Dialog(String title, String msg, String okButton) {

		onClickDialogButton okButtonListener = new onClickDialogButton() {

			@Override
			public void onClick(View v) {
				G8Dialog.dismiss();

			}
		};

		G8Dialog = CyterixDialogV2.getInstance(getActivity())
				.createOneButtonDialog(
						R.drawable.thanks_overlay_icon_yellowtick, title, msg,
						okButton, okButtonListener, 0, null);

	}

	/**
	 * Encodes the bitmap as Base64 PNG and uploads it; the result comes back as OP_UPLOAD_IMAGE.
	 * Images over the size limit are reduced first.
	 */
	public void saveImageUrl(Bitmap photo) {

		// 655360 is compared against BitmapHelper.sizeOf, and the same value is the target passed
		// to reduceImage.
		if(BitmapHelper.sizeOf(photo) <= 655360){
			ByteArrayOutputStream bitmapToUploadOutputStream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 0 has no effect on the output.
			photo.compress(Bitmap.CompressFormat.PNG, 0, bitmapToUploadOutputStream);
			byte[] bitmapToUploadData = bitmapToUploadOutputStream.toByteArray();
			String parameterToSent = Base64.encodeToString(bitmapToUploadData,
					Base64.DEFAULT);
			UploadImage uploadImage = new UploadImage();
			uploadImage.imageBase64 = parameterToSent;
			UserLogic.getInstance().uploadImageNew(_handler, uploadImage);
		}else{

			// Recursion repeats until the reduced bitmap passes the size check, so it relies on
			// reduceImage shrinking the bitmap each time.
			Bitmap reducedImage = BitmapUtil.reduceImage(photo, 655360);
			saveImageUrl(reducedImage);
		}

	}

	/**
	 * Builds the ToBeOrdered request from the product, the message, the date and the recipient,
	 * then sends it. The response arrives as OP_CREATE_ORDER. On invalid recipient data it shows
	 * an error and returns without sending.
	 */
	private void createOrder() {

		toBeOrdered = new ToBeOrdered();
		toBeOrdered.GifteeDetails = new GifteeDetails();

		// add Price
		toBeOrdered.PriceToCheckout = "" + productToAdd.Products.Price;

		// add productId
		toBeOrdered.ProductId = productToAdd.ProductId;

		// add DeliveryType
		toBeOrdered.DeliveryType = "1";

		// add EventDate
		if (!date_text.getText().toString().equals("Today")) {
			// Unix seconds of the chosen date's midnight UTC. Any date_text other than "Today"
			// requires dateToSendGift to be set.
			toBeOrdered.EventDate = "" + (dateToSendGift.getTime() / 1000);
		}

		// An empty message falls back to the G3 text, or to a fixed text if that message is
		// unavailable.
		if (message.getText().toString().equals("")) {
			try {
				toBeOrdered.PersonalMessage = MessagesLogic.getInstance()
						.getMessages().get("G3").MessageContent;
			} catch (Exception ex) {
				toBeOrdered.PersonalMessage = "I saw this gift and thought you should have it....";
			}
		} else {

			toBeOrdered.PersonalMessage = message.getText().toString();
		}

		// For free text, the phone check comes before the email check. Either way the value goes
		// into the Email field, as digits only for phone numbers.
		if (ContactsLogic.getInstance().getContactItem() == null) {

			if (isPhoneNumber(srch_contact.getText().toString()
					.replaceAll("[\\D]", ""))) {
				toBeOrdered.GifteeDetails.Email = srch_contact.getText()
						.toString().replaceAll("[\\D]", "");
			} else if (isValidEmail(srch_contact.getText().toString())) {
				toBeOrdered.GifteeDetails.Email = srch_contact.getText()
						.toString();
			} else {

				txt_error.setVisibility(View.VISIBLE);
				txt_error
						.setText("Please enter a valid email or 10 digit cell phone number");

				return;
			}

			// For free text, the giftee name is the raw typed text.
			String co = srch_contact.getText().toString();

			toBeOrdered.GifteeDetails.Name = co;

			if (getActivity() != null) {
				((CyterixMainActivity) getActivity()).showProgressDialog();
			}

		} else {
			// For a picked contact, a non-empty phone number takes priority over email. An empty
			// email leaves Email unset without an error.
			toBeOrdered.GifteeDetails.Name = ContactsLogic.getInstance()
					.getContactItem().getName();
			if (ContactsLogic.getInstance().getContactItem().getPhoneNumber() != null && !TextUtils.isEmpty(ContactsLogic.getInstance().getContactItem().getPhoneNumber().value)) {
				if (isPhoneNumber(ContactsLogic.getInstance().getContactItem()
						.getPhoneNumber().value.replaceAll("[\\D]", ""))) {
					toBeOrdered.GifteeDetails.Email = ContactsLogic
							.getInstance().getContactItem().getPhoneNumber().value
							.replaceAll("[\\D]", "");
				} else {
					txt_error.setVisibility(View.VISIBLE);
					txt_error
							.setText("Please enter a valid email or 10 digit cell phone number");

					return;
				}
			} else {
				if (!TextUtils.isEmpty(ContactsLogic.getInstance()
						.getContactItem().getEmail().value)) {

					if (isValidEmail(ContactsLogic.getInstance()
							.getContactItem().getEmail().value)) {
						toBeOrdered.GifteeDetails.Email = ContactsLogic
								.getInstance().getContactItem().getEmail().value;
					} else {
						txt_error.setVisibility(View.VISIBLE);
						txt_error
								.setText("Please enter a valid email or 10 digit cell phone number");

						return;
					}

				}
			}

		}

		// Both comparisons are between string literals, so the second branch applies: siteId "9"
		// and Source 9.
		String siteId = "";
		if ("Cyterix".equals("Evite")) {
			siteId = "8";
		} else if ("Cyterix".equals("Cyterix")) {
			siteId = "9";
		}

		if ("Cyterix".equals("Evite")) {
			toBeOrdered.Source = 8;
		} else if ("Cyterix".equals("Cyterix")) {
			toBeOrdered.Source = 9;
		}

		// Uses ListProductId after any replacement of productToAdd by the add-to-list response.
		toBeOrdered.ListProductId = productToAdd.ListProductId;

		BuyLogic.getInstance().createOrder(_handler, toBeOrdered, siteId);

	}

	/**
	 * Builds the G28 one-button dialog; both OK and close dismiss it.
	 */
	private void showG28Dialog(String title, String msg, String okButton) {

		onClickDialogButton okButtonListener = new onClickDialogButton() {

			@Override
			public void onClick(View v) {
				G28Dialog.dismiss();

			}
		};

		G28Dialog = CyterixDialogV2.getInstance(getActivity())
				.createOneButtonDialog(
						R.drawable.overlay_bigicon_yellow_exclamation, title,
						msg, okButton, okButtonListener, 0,
						new onClickDialogButton() {
							@Override
							public void onClick(View v) {
								G28Dialog.dismiss();
							}
						});

	}

	/**
	 * Lists every activity that accepts a text/plain ACTION_SEND in a chooser. Picking one shares
	 * a link to this list product, logs the choice and returns to the buckets screen.
	 */
	private void showShareDialog() {

		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);

		sendIntent.setType("text/plain");

		final List<ResolveInfo> activities = getActivity()
				.getPackageManager().queryIntentActivities(sendIntent, 0);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Share with...");

		final ShareIntentListAdapter adapter = new ShareIntentListAdapter(
				(CyterixMainActivity) getActivity(),
				R.layout.share_list_item, activities.toArray());

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			
			// Builds the share text from message G43, with a fixed fallback, and fills the UserId
			// and ListProductId placeholders in the link.
			public void onClick(DialogInterface dialog, int which) {

				ResolveInfo info = (ResolveInfo) adapter.getItem(which);

				String subject = "Sharing Subject";

				String body;

				try {

					// Subject and body come from G43. If it is missing, only the body falls back,
					// and the subject keeps its default.
					Message message = MessagesLogic.getInstance()
							.getMessages().get("G43");
					body = message.MessageContent;
					
					subject = message.MessageTitle;

				} catch (Exception ex) {
					body = "the sharing text for the app <%LINK%>";
				}

				String link = CyterixMainActivity.WISH_ITEM_URL;

				link = link.replace("<%UserId%>", "" + UserLogic.getInstance()
						.getUser().UserId);

				link = link.replace("<%ListProductId%>",
						"" + productToAdd.ListProductId);
				
				// Keeps a copy of the text before the link is inserted, so the Facebook post can
				// carry the link separately.
				String mmsg = body; 

				body = body.replace("<%LINK%>", link);

				String image;

				// Without list images, the first catalog image is used; this throws if Products or
				// its image list is absent.
				if (productToAdd.ListProductImages != null
						&& productToAdd.ListProductImages.size() > 0) {
					image = productToAdd.ListProductImages.get(0);
				} else {
					image = productToAdd.Products.ProductImages.get(0);
				}

				String description = "";
				String title = "";

				if (productToAdd.Products != null) {
					if (TextUtils.isEmpty(productToAdd.ProductUserTitle)) {
						title = productToAdd.Products.ProductTitle;
					} else {
						title = productToAdd.ProductUserTitle;
					}
				} else {
					title = productToAdd.ProductUserTitle;
				}
				
				mmsg = mmsg.replace("<%LINK%>", "");
				
				description ="Wanna receive your own gifts? Visit us at Cyterix.com";

				Intent intent = new Intent(android.content.Intent.ACTION_SEND);

				intent.setClassName(info.activityInfo.packageName,
						info.activityInfo.name);
				intent.setType("text/plain");

				// Package names containing "facebook" post through the Facebook dialog; those
				// containing "gm" or "mail" also get a subject; every other target gets only the
				// body.
				if (info.activityInfo.packageName.contains("facebook")) {
					FaceBook.getInstance(getActivity()).postUsingDialog("", link.trim(), title,
							mmsg, image.trim(), description, new onFinishedFacebookPostingListener() {

								@Override
								public void onPostToFriendCanceledAuthError() {
								}

								@Override
								public void onPostError(FacebookException exception) {
								}

								@Override
								public void onPostSucceed(RequestBatch values) {
								}

								@Override
								public void onPostSucceed(Bundle values) {
								}
							});
				} else if (info.activityInfo.packageName.contains("gm")
						|| info.activityInfo.packageName.contains("mail")) {
					intent.putExtra(Intent.EXTRA_SUBJECT, subject);
					intent.putExtra(Intent.EXTRA_TEXT, body);

				} else {
					intent.putExtra(Intent.EXTRA_TEXT, body);
				}

				// Facebook targets are never launched as an intent, because they were handled by
				// postUsingDialog.
				if (!info.activityInfo.packageName.contains("facebook")) {
					getActivity().startActivity(intent);
				}

				// Records which package was chosen as an after-purchase log entry, then sends the
				// same package name to analytics.
				CreateAppLog appLog = new CreateAppLog();
				
				appLog.ListProductId = productToAdd.ListProductId;
				appLog.LogType = Defines.LogType.AFTER_PURCHASE_BY_GIVER
						.getId();
				appLog.AdditionalInfo = info.activityInfo.packageName;

				// Analytics: sharing destination package
				GoogleAnalytics.getInstance().sendEvent(
						getString(R.string.category_gift_it),
						getString(R.string.action_sharing),
						info.activityInfo.packageName);
				CatalogLogic.getInstance().createAppLog(null, appLog);

				((CyterixMainActivity) getActivity()).clearBackStak();                              
				((CyterixMainActivity) getActivity()).openBucketsFragment();
			}
		});

		AlertDialog dialog = builder.create();
		
		dialog.show();

	}

	/**
	 * Restores the pay button and closes open dialogs before the base handling. The button is only
	 * re-enabled while the fragment is attached.
	 */
	@Override
	public void showConnectionError() {
		if (getActivity() != null) {
			((CyterixMainActivity) getActivity()).dismissProgressDialog();
			btn_pay.setClickable(true);
			btn_pay.setEnabled(true);
		}
		closeDialogs();
		super.showConnectionError();
	}

	/**
	 * The receiver may already be unregistered or never registered, so the exception is swallowed.
	 */
	@Override
	public void onStop() {
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception ex) {
		}
		super.onStop();
	};

	/**
	 * Continues the order chain for each operation key. The progress dialog stays up for upload,
	 * create-order and update-payment, because the next step follows those results.
	 */
	@Override
	public void onNetDataDone(Object obj, int operationKey) {
		if (operationKey != Defines.OP_UPLOAD_IMAGE 
				&& operationKey != Defines.OP_CREATE_ORDER
				&& operationKey != Defines.OP_UPDATE_PAYMENT
				&& getActivity() != null) {
			((CyterixMainActivity) getActivity()).dismissProgressDialog();
		}

		// After payment, checkout is tracked. Only when a redeem item exists is the receiver
		// re-registered and UPDATE_PAYMENT_FINISHED broadcast.
		if (operationKey == Defines.OP_UPDATE_PAYMENT) {

			ReedimItem redeemItem = (ReedimItem) LogicStack.getInstance()
					.getObjectFromAnyLogic(ReedimItem.class.getName());
			
			PurchaseTrackingLogic.getInstance().setEvent(
					PurchaseTrackingEvent.FINISH_CHECKOUT, _handler,
					productToAdd.ListProductId);

			if (redeemItem != null) {
				IntentFilter theFilter = new IntentFilter();

				theFilter.addAction(ContactsService.FINISH_LOADING_CONTACTS);
				theFilter.addAction("UPDATE_PAYMENT_FINISHED");

				getActivity().registerReceiver(receiver, theFilter);
						
				Intent in=new Intent();
				in.setAction("UPDATE_PAYMENT_FINISHED");
				getActivity().sendBroadcast(in);
			}

		} else if (operationKey == Defines.OP_UPLOAD_IMAGE) {

			// The uploaded image path goes in front of the list images, so it becomes the first
			// image shown and shared.
			UserImage userImage = (UserImage) obj;
			if (productToAdd.ListProductImages == null) {
				productToAdd.ListProductImages = new ArrayList<String>();
			}
			productToAdd.ListProductImages.add(0, userImage.pathFileName);

			Store store = (Store) LogicStack.getInstance()
					.getObjectFromAnyLogic(Store.class.getName());

			// A store in LogicStack overrides StoreId; otherwise the catalog store is the fallback
			// below.
			if (store != null)
				productToAdd.StoreId = store.StoreId;

			LogicStack.getInstance().setTempUserImage(userImage);
			BucketsLogic.getInstance().clearData();
			
			// This fallback must run before Products is set to null below, or it would throw.
			if (productToAdd.StoreId == 0) {
				productToAdd.StoreId = productToAdd.Products.StoreId;
			}
			
			if (productToAdd.Products != null && productToAdd.ChangedPrice == 0) {
				productToAdd.ChangedPrice = productToAdd.Products.Price;
				productToAdd.ProductUserTitle = TextUtils.isEmpty(productToAdd.ProductUserTitle) ? productToAdd.Products.ProductTitle : productToAdd.ProductUserTitle;
			}

			// Products is cleared once the StoreId and ChangedPrice fallbacks above have read it.
			productToAdd.Products = null;

			// Adding to the list returns OP_ADD_PRODUCT_TO_LIST, which then calls createOrder.
			ListProductsLogic.getInstance().addProductToListNew(
					_handler, productToAdd);

		}  else if (operationKey == Defines.OP_GET_CALCULATE_TAX) {
			// tax calculation result is not used here
		} else if (operationKey == Defines.OP_SEND_FREE_GIFT) {

			// A free gift skips payment: the redeem item is pushed onto LogicStack and the
			// payment-finished broadcast is sent directly.
			PurchaseTrackingLogic.getInstance().setEvent(
					PurchaseTrackingEvent.GIFT_IT, _handler,
					productToAdd.ListProductId);

			ReedimItem redeemItem = (ReedimItem) obj;
			LogicStack.getInstance().startLogic(redeemItem);
			try{
				
				Intent in=new Intent();
				in.setAction("UPDATE_PAYMENT_FINISHED");
				getActivity().sendBroadcast(in);
				
			}catch(Exception ex){}
		} else if (operationKey == Defines.OP_ADD_PRODUCT_TO_LIST) {

			// Free products keep the local object. Any other product is replaced by the server's
			// ListProduct, so createOrder uses its ListProductId.
			if (productToAdd.Products != null && productToAdd.Products.ProductType == Defines.ProductType.FREE_PRODUCT.getId()) {
				
			} else {
				productToAdd = (ListProduct) obj;
				productToAdd.Products.ProductType = Defines.ProductType.UNKNOWN.getId();
			}
			createOrder();
			

		} else if (operationKey == Defines.OP_CREATE_ORDER) {
			// The order travels to the payment screen in a Bundle under the key "test".
			currentOrder = (Order) obj;
			Bundle bundle = new Bundle();
			bundle.putSerializable("test", currentOrder);

			// Both tracking calls go out before the payment fragment opens; the first is sent only
			// for a scheduled date.
			if (!date_text.getText().toString().equals("Today")) {
				PurchaseTrackingLogic.getInstance().newSendDetailsToServer(_handler, -1, 29, productToAdd.ListProductId,"");
			}

			PurchaseTrackingLogic.getInstance().newSendDetailsToServer(
					_handler, LogicStack.getInstance().getItemSource(), 34,
					productToAdd.ListProductId, "");

			((CyterixMainActivity) getActivity()).openPayementFragment(bundle);
		} else if (operationKey == 161) {
			// For operation key 161, an Order carrying only CyterixMainActivity.orderId is built
			// and a payment update is requested with no handler.
			Order order = new Order(); 
			order.OrderId =CyterixMainActivity.orderId;
			BuyLogic.getInstance().updatePayment(null, order, -1);
		}
	}

	/**
	 * Every error clears the progress and shared dialogs and re-enables pay. It then shows a
	 * message chosen first by error type and then by operation key.
	 */
	@Override
	public void onNetError(int errType, Object resObj, int operationKey) {
		if (getActivity() != null) {
			((CyterixMainActivity) getActivity()).dismissProgressDialog();
		}

		// The shared dialog may not exist, so failures are ignored.
		try {
			CyterixDialogV2.getInstance(getActivity()).dismiss();
		} catch (Exception ex) {
		}

		btn_pay.setEnabled(true);

		// For a free-gift error, the server's error message is a key into the messages map; any
		// lookup failure shows nothing.
		if (errType == Defines.FREE_GIFT_ERROR) {
			try {
				Message message = MessagesLogic.getInstance().getMessages()
						.get(((RESTResponse) resObj).getErrMessage());
				CyterixDialogV2.getInstance(mContext).createAlertDialog(
						message.MessageContent, message.MessageTitle, 0,
						new onClickDialogButton() {
							@Override
							public void onClick(View v) {
								CyterixDialogV2.getInstance(mContext).dismiss();
							}
						});
			} catch (Exception ex) {
			}
		} else if (errType == Defines.DATE_ERROR) {
			// A date error clears the schedule flag. This branch expects G47 to be present in the
			// messages map.
			mIfScheduleButtonSelected = false;
			Message message = MessagesLogic.getInstance().getMessages()
					.get("G47");
			CyterixDialogV2.getInstance(getActivity()).createAlertDialog(
					message.MessageContent, message.MessageTitle, 0,
					new onClickDialogButton() {
						@Override
						public void onClick(View v) {
							CyterixDialogV2.getInstance(mContext).dismiss();
						}
					});
		} else if (operationKey == Defines.OP_ADD_PRODUCT_TO_LIST) {
			// Add-to-list and create-order failures get their own texts; every other case gets a
			// generic one.
			CyterixDialogV2.getInstance(getActivity()).createAlertDialog(
					"There was an error creating the product, Please try again",
					"Error", 0, new onClickDialogButton() {
						@Override
						public void onClick(View v) {
							CyterixDialogV2.getInstance(mContext).dismiss();
						}
					});
		} else if (operationKey == Defines.OP_CREATE_ORDER) {
			CyterixDialogV2.getInstance(getActivity()).createAlertDialog(
					"There was an error creating the order, Please try again",
					"Error", 0, new onClickDialogButton() {
						@Override
						public void onClick(View v) {
							CyterixDialogV2.getInstance(mContext).dismiss();
						}
					});
		} else {
			CyterixDialogV2.getInstance(getActivity()).createAlertDialog(
					"There was an error, Please try again", "Error", 0,
					new onClickDialogButton() {
						@Override
						public void onClick(View v) {
							CyterixDialogV2.getInstance(mContext).dismiss();
						}
					});
		}
	}

	/**
	 * Returns the contact's email, Facebook id or phone by type. Any other type keeps the contact
	 * ID.
	 */
	private String getContactDetails(ContactItem contactItem) {

		String details = contactItem.getID();

		if (contactItem.getContactType() == ContactType.email) {
			details = contactItem.getEmail().value;
		} else if (contactItem.getContactType() == ContactType.facebook) {
			details = contactItem.getFacebookId();
		} else if (contactItem.getContactType() == ContactType.phone) {
			details = contactItem.getPhoneNumber().value;
		}

		return details;
	}

	/**
	 * Maps email, Facebook and phone to their own ids; any other type maps to the cyterix id.
	 */
	private int getContactType(ContactItem contactItem) {

		int type = ContactType.cyterix.getId();

		if (contactItem.getContactType() == ContactType.email) {
			type = ContactType.email.getId();
		} else if (contactItem.getContactType() == ContactType.facebook) {
			type = ContactType.facebook.getId();
		} else if (contactItem.getContactType() == ContactType.phone) {
			type = ContactType.phone.getId();
		}

		return type;
	}

	/**
	 * Finds the first selected contact whose name equals the input, ignoring case and surrounding
	 * spaces. It returns null when there is no match or no selection list.
	 */
	private ContactItem searchSelected(String textInput) {
		ArrayList<ContactItem> selectedItems = adapter.getSelectedContacts();
		ContactItem selectedItem = null;
		if (selectedItems != null) {
			for (int i = 0; i < selectedItems.size(); i++) {
				ContactItem contactItem = selectedItems.get(i);
				if (contactItem.getName().trim().toLowerCase()
						.equals(textInput.trim().toLowerCase())) {
					selectedItem = contactItem;
					break;
				}
			}
		}

		return selectedItem;
	}

	@Override
	protected void setSharing() {
	}

	@Override
	protected void setActionBarTitle() {
	}

	@Override
	protected void setActionBarRightButton() {

	}
	 
	/**
	 * The picker starts on today. It allows dates from now to the end of the month three months
	 * ahead, and writes either "Today" or a formatted date into date_text.
	 */
	private void showDatePiker() {

		Calendar cal = Calendar.getInstance(TimeZone.getDefault());

		DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay) {

				String year1 = String.valueOf(selectedYear);
				String month1 = String.valueOf(selectedMonth + 1);
				String day1 = null;
				// Pads days 1 to 9 with a leading zero; for example, day 5 becomes "05". The month
				// is not padded, but the dd/MM parse accepts one digit.
				switch (selectedDay) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
						day1 = "0" + String.valueOf(selectedDay);
						break;
	
					default:
						day1 = String.valueOf(selectedDay);
						break;
				}
	
				// The picker's months are zero-based, so selectedMonth 2 gives "05/3/<year>",
				// which parses to midnight UTC of that day.
				String str_date = day1 + "/" + month1 + "/" + year1;
				String inputPattern = "dd/MM/yyyy";
				String outputPattern = " MMMM dd, yyyy";
				SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
				SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
	
				// Parsing and formatting in UTC keeps the formatted text on the same calendar day
				// as the one picked.
				inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				outputFormat.setTimeZone(inputFormat.getTimeZone());
	
				try {
					dateToSendGift = inputFormat.parse(str_date);
					String str = outputFormat.format(dateToSendGift);
	
					Calendar cal = Calendar.getInstance(TimeZone.getDefault());
	
					// Picking today's date writes "Today" rather than the formatted date, and
					// createOrder then sends no EventDate.
					if (selectedYear == cal.get(Calendar.YEAR)
							&& selectedDay == cal.get(Calendar.DAY_OF_MONTH)
							&& selectedMonth == cal.get(Calendar.MONTH)) {
						date_text.setText("Today");
					} else {
						date_text.setText(str);
					}
	
				} catch (ParseException e) {
					// On a parse failure the text falls back to "Today", so createOrder skips
					// EventDate.
					e.printStackTrace();
					date_text.setText("Today");
				}
	
			}
		};
	
		DatePickerDialog dpd = new DatePickerDialog(getActivity(),
				R.style.Dialog, datePickerListener, cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		dpd.setCancelable(false);
		dpd.setTitle("Select the date");
	
		// The current time is the minimum, so past days cannot be picked.
		dpd.getDatePicker().setMinDate(cal.getTimeInMillis());
	
		// Moves to the last day of the current month and then three months ahead, which sets the
		// picker's upper limit.
		MutableDateTime maxDate = MutableDateTime.now();
		maxDate.dayOfMonth().set(maxDate.dayOfMonth().getMaximumValue());
		maxDate.addMonths(3);
		dpd.getDatePicker().setMaxDate(maxDate.getMillis());
	
		// This later call is the one in effect when the dialog is shown, so it can be cancelled.
		dpd.setCancelable(true);
	
		dpd.show();
	}

	/**
	 * Builds the B26 one-button dialog; both OK and close dismiss it.
	 */
	private void showB26Dialog(String title, String msg, String okButton) {

		onClickDialogButton okButtonListener = new onClickDialogButton() {

			@Override
			public void onClick(View v) {
				B26Dialog.dismiss();

			}
		};

		B26Dialog = CyterixDialogV2.getInstance(getActivity())
				.createOneButtonDialog(
						R.drawable.overlay_bigicon_yellow_exclamation, title,
						msg, okButton, okButtonListener, 0,
						new onClickDialogButton() {
							@Override
							public void onClick(View v) {
								B26Dialog.dismiss();
							}
						});

	}
	
	/**
	 * Shows the two-button confirmation after a gift is sent. Sharing opens the share chooser; OK,
	 * close and Back all clear bucket data and return to the buckets screen.
	 */
	public void showFinalMessage() {

		String title = "YOUR GIFT IS SENT FOR EASY PICK UP.";
		String msg = "Thanks for using the smartest, fastest way to gift real items with a personal touch.";
		String okButton = "Sharing";
		String cancelButton = "OK";

		// G39 overrides the title, text and both button labels; if it is missing, the fixed texts
		// above stay.
		try {
			Message message = MessagesLogic.getInstance().getMessages()
					.get("G39");

			title = message.MessageTitle;
			msg = message.MessageContent;
			okButton = message.OKButtonText;
			cancelButton = message.CancelButtonText;

		} catch (Exception ex) {
		}

		// The share chooser handles the return to the buckets screen itself after a target is
		// picked.
		onClickDialogButton okButtonListener = new onClickDialogButton() {

			@Override
			public void onClick(View v) {
				showShareDialog();

				easyPickupDialog.dismiss();

			}
		};

		onClickDialogButton cancelButtonListener = new onClickDialogButton() {

			@Override
			public void onClick(View v) {

				BucketsLogic.getInstance().clearData();
				// The screen is switched only while the fragment is still attached; the LogicStack
				// friend data is cleared either way.
				if ( isAdded() ) {
					((CyterixMainActivity) getActivity()).clearBackStak();                              
					((CyterixMainActivity) getActivity()).openBucketsFragment();                    	
				}                    	

				LogicStack.getInstance().clearFriendFromLogic();
				easyPickupDialog.dismiss();

			}
		};

		easyPickupDialog = CyterixDialogV2
				.getInstance(mContext)
				.createTwoButtonsDialog(
						R.drawable.thanks_overlay_icon_yellowtick, title, msg,
						okButton, okButtonListener, cancelButton,
						cancelButtonListener, 0, new onClickDialogButton() {
							@Override
							public void onClick(View v) {
								
								BucketsLogic.getInstance().clearData();
								((CyterixMainActivity) getActivity()).clearBackStak();                              
								((CyterixMainActivity) getActivity()).openBucketsFragment();                    	
								LogicStack.getInstance().clearFriendFromLogic();
								easyPickupDialog.dismiss();
							}
						});
		
		// Back triggers on key release, so the same press is not handled twice by the down and up
		// events.
		easyPickupDialog.setOnKeyListener(new Dialog.OnKeyListener() {
	        @Override
	        public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event) {
	            if (keyCode == KeyEvent.KEYCODE_BACK
	            		&& event.getAction() == KeyEvent.ACTION_UP) {

	            	BucketsLogic.getInstance().clearData();
					((CyterixMainActivity) getActivity()).clearBackStak();                              
					((CyterixMainActivity) getActivity()).openBucketsFragment();                    	
					LogicStack.getInstance().clearFriendFromLogic();
					
	            }
	            // Returning false leaves the key to the dialog's default handling as well.
	            return false;
	        }
	    });

	}
}
