/*
 * Takes payment for one order, either by card or through a redirect flow, and chains the server
 * calls that complete it. onCreateView reads the Order from the "test" argument and the
 * ListProduct from LogicStack, shows the price and a running total of price plus optional shipping
 * and tax, and wires up the inputs. Both pay buttons build a FeeShippingObj and call BuyLogic. The
 * replies come back through onNetDataDone, keyed by call code, and each starts the next step: a
 * web view for the redirect flow, or an AsyncTask that posts the card details to the payment
 * library before the payment data is sent. Fields such as paymentToken, monthExpi, yearExpi and
 * the two fee flags carry state between these callbacks. Errors arrive in onNetError, and a final
 * success dialog clears shared logic state and returns to the occasions screen.
 */
package com.cyterix.gifting.ui.fragments;

import REST.RESTResponse;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyterix.R;
import com.cyterix.gifting.logic.BucketsLogic;
import com.cyterix.gifting.logic.BuyLogic;
import com.cyterix.gifting.logic.CatalogLogic;
import com.cyterix.gifting.logic.ContactsLogic;
import com.cyterix.gifting.logic.LogicStack;
import com.cyterix.gifting.logic.MessagesLogic;
import com.cyterix.gifting.logic.PulseManager;
import com.cyterix.gifting.logic.PurchaseTrackingLogic;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.FeeShippingObj;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.Message;
import com.cyterix.gifting.network.items.Order;
import com.cyterix.gifting.network.items.PaymentDataObject;
import com.cyterix.gifting.network.items.PaymentDataObjectPaypal;
import com.cyterix.gifting.network.items.PaymentToken;
import com.cyterix.gifting.network.items.PaypalRedirectUrl;
import com.cyterix.gifting.network.items.Store;
import com.cyterix.gifting.network.items.User;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.ui.dialogs.CyterixDialogV2;
import com.cyterix.gifting.ui.fragments.base.BaseCyterixFragment;
import com.cyterix.gifting.util.BitmapUtil;
import com.cyterix.gifting.util.Defines;
import com.cyterix.gifting.util.ImageHelper;
import com.cyterix.gifting.util.UiUtils;
import com.cyterix.gifting.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.elnerio.api.external.control.ControllerConfiguration;
import com.elnerio.api.external.requests.AbstractPaymentMethod;
import com.elnerio.api.external.requests.AddPaymentMethod;
import com.elnerio.api.internal.exceptions.ZoozException;
import com.elnerio.common.client.ecomm.beans.Address;
import com.elnerio.common.client.ecomm.beans.client.beans.ClientPaymentMethodDetails;
import com.elnerio.common.client.ecomm.beans.responses.AddPaymentMethodResponse;
import com.elnerio.common.client.ecomm.beans.responses.ZoozResponseObject;
import com.elnerio.common.client.ecomm.beans.server.response.ZoozServerResponse;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;

import org.joda.time.DateTime;

/**
 * Holds the views of the payment form and the state that the asynchronous callbacks below share.
 * Every toolbar, font, progress and navigation call casts getActivity() to CyterixMainActivity, so
 * the fragment must be hosted by that activity.
 */
public class PayementFragment extends BaseCyterixFragment {
	/**
	 * Product being paid for. When its ChangedPrice is non-zero it overrides Products.Price in the
	 * price label and in every total computed here.
	 */
	private ListProduct productToAdd;
	private String temp_STR_month_spinner;
	private String temp_STR_year_spinner;
	/**
	 * Expiry chosen in the date picker, parsed from "MM/yyyy", so it points at the first day of
	 * that month at midnight. checkFields compares it with the current time.
	 */
	Date ChoosenExpiDate;
	/**
	 * Order read from the fragment arguments. Its OrderId, its ListProductId and its ShippingValue
	 * and TaxValue strings, which have a one-character prefix, drive the totals and every request.
	 */
	Order order;
	private ImageView store_image;
	private ImageView tab_pos_one;
	private PopupWindow cvvPopUp;
	private PopupWindow feePopUp;
	private ImageView info_cvv_img;
	private ImageView info_fee_img;
	EditText edit_text_credit_card;
	EditText edit_text_cvv;
	/**
	 * Set by the card-number watcher when the typed prefix matches the Amex pattern. checkFields
	 * then requires a 4-digit CVV instead of a 3-digit one.
	 */
	private boolean isAmex=false;
	private RelativeLayout month_layout;
	private RelativeLayout payment_choice;
	private TextView txt_expi;
	TextView price;
	private ImageView p_image;
	private ImageView card_img;
	TextView product_name;
	private ImageView paypal_btn;
	private TextView total_text;
	private TextView text_view_total;
	EditText edit_text_name_of_card;
	EditText edit_text_zip;
	private RelativeLayout card_details_layout;
	private EditText message;
	TextView btn_pay;
	private CheckBox checkbox_fee;
	private CheckBox checkbox_taxs;
	/**
	 * Half the device width minus 35. It is used as the reference width when the product image is
	 * scaled after loading.
	 */
	private float DEFAULT_WIDTH;
	private Order currentOrder;
	/**
	 * Whether shipping and tax are included. They are sent as WithShipping and WithTax, and the
	 * checkbox listeners use them to choose which amounts join the total. Both start true and are
	 * cleared when the matching value is empty, and for tax also when it is zero.
	 */
	boolean checkbox_feeIsChecked=true;
	boolean checkbox_taxsIsChecked=true;
	private TextView txt_paypal;
	private ImageView image_paypal;
	private ImageView image_credit_card;
	private TextView txt_error;
	/**
	 * Success dialog built in showB4Dialog. It is kept in a field so that its own button listeners
	 * can dismiss it.
	 */
	private Dialog B4Dialog;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.new_payment_screen,
				container, false);


		// getArguments() must return a bundle holding an Order under the key "test". If the bundle
		// is null the next call throws, and a missing Order fails at its first use below.
		Bundle args=getArguments();
		order=(Order)args.getSerializable("test");
		((CyterixMainActivity) getActivity()).setToolbarTitle(" Enter Payment Details");
		((CyterixMainActivity)getActivity()).changeFrameContentPadding(true);
		((CyterixMainActivity)getActivity()).setToolbarBackgroundColor(R.color.purple_new);
		((CyterixMainActivity) getActivity()).setCyterixStatusBarColor(getResources().getColor(R.color.purple_new));
		((CyterixMainActivity) getActivity()).setToolbarTitleColor(android.R.color.white);
		((CyterixMainActivity) getActivity()).setToolBarImgLeftOnclick(true,false);
		((CyterixMainActivity) getActivity()).setToolbarImgLeft(R.drawable.white_arrow);


		txt_paypal = (TextView) view
				.findViewById(R.id.txt_paypal);
		card_details_layout = (RelativeLayout) view
				.findViewById(R.id.card_details_layout);
		image_paypal = (ImageView) view
				.findViewById(R.id.image_paypal);
		image_credit_card = (ImageView) view
				.findViewById(R.id.image_credit_card);
		payment_choice = (RelativeLayout) view
				.findViewById(R.id.payment_choice);
		paypal_btn = (ImageView) view
				.findViewById(R.id.btn_paypal);
		// Redirect-flow payment. It shows progress, sends a tracking event, then asks BuyLogic for
		// a payment token. The reply arrives in onNetDataDone under OP_UPDATE_PRODUCT_DATA_PAYPAL.
		paypal_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((CyterixMainActivity) getActivity()).showProgressDialog();
				// Tracking call with the current item source and the order's list product. The
				// card path sends the same event just before its own request.
				PurchaseTrackingLogic.getInstance().newSendDetailsToServer(_handler, LogicStack.getInstance().getItemSource(),
						17, order.ListProductId, "");
				FeeShippingObj feeShippingObj=new FeeShippingObj();
				// The flags hold the user's checkbox choices. If ShippingValue or TaxValue was
				// empty, or tax was zero, they are already false.
				feeShippingObj.WithShipping=checkbox_feeIsChecked;
				feeShippingObj.WithTax=checkbox_taxsIsChecked;
				User user=UserLogic.getInstance().getUser();

				feeShippingObj.UserId=user.UserId;
				feeShippingObj.OrderId=order.OrderId;
				feeShippingObj.ListProductId=order.ListProductId;
				// ZipCode is read from the card form even in this flow, so it holds whatever the
				// user typed there, which may be empty.
				feeShippingObj.ZipCode=edit_text_zip.getText().toString();
				String siteId="";
				// Both sides are string literals, so the first branch never runs and the second
				// always does. siteId becomes "9" and Source becomes 9.
				if("Cyterix".equals("Evite")){
					siteId="8";
					feeShippingObj.Source=8;
				}else if("Cyterix".equals("Cyterix")){
					siteId="9";
					feeShippingObj.Source=9;
				}
				// The button stays disabled until onNetDataDone handles
				// OP_UPDATE_PAYMENT_DATA_PAYPAL or onNetError runs, so repeated taps cannot start
				// a second request.
				paypal_btn.setClickable(false);
				paypal_btn.setEnabled(false);
				Log.e("createUpdateProduct","createUpdateProduct");
				BuyLogic.getInstance().createUpdateProductPaypalData(_handler, feeShippingObj, siteId);
			}
		});

		// Selecting the card method shows the card fields and btn_pay, hides the redirect text and
		// button, and swaps payment_choice's background to mark the choice.
		image_credit_card.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payment_choice.setBackgroundResource(R.drawable.credit_card_selected);
				card_details_layout.setVisibility(View.VISIBLE);
				txt_paypal.setVisibility(View.GONE);
				paypal_btn.setVisibility(View.GONE);
				btn_pay.setVisibility(View.VISIBLE);

			}
		});

		// Selecting the redirect method is the mirror image: the card form and btn_pay are hidden,
		// and the redirect text and button are shown.
		image_paypal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payment_choice.setBackgroundResource(R.drawable.paypal_selected);
				card_details_layout.setVisibility(View.GONE);
				txt_paypal.setVisibility(View.VISIBLE);
				paypal_btn.setVisibility(View.VISIBLE);
				btn_pay.setVisibility(View.GONE);

			}
		});
		p_image = (ImageView) view
				.findViewById(R.id.p_image);
		store_image = (ImageView) view
				.findViewById(R.id.store_image);
		product_name = (TextView) view
				.findViewById(R.id.product_name);
		price = (TextView) view
				.findViewById(R.id.price);
		text_view_total = (TextView) view
				.findViewById(R.id.text_view_total);
		total_text = (TextView) view
				.findViewById(R.id.total_text);
		// Fonts come from the activity's getFont, so these calls need the activity to be attached
		// while the view is created.
		total_text.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.OPEN_SANS_SEMI_BOLD));
		text_view_total.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.OPEN_SANS_BOLD));

		info_cvv_img = (ImageView) view
				.findViewById(R.id.info_cvv_img);
		info_fee_img = (ImageView) view
				.findViewById(R.id.info_fee_img);

		month_layout = (RelativeLayout) view
				.findViewById(R.id.month_layout);
		txt_expi = (TextView) view
				.findViewById(R.id.txt_expi);
		txt_expi.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));
		txt_error = (TextView) view
				.findViewById(R.id.txt_error);
		txt_error.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));

		price.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_SEMI_BOLD));
		product_name.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));

		// Opens a month/year picker. A successful choice writes "MM/yyyy" to txt_expi and sets
		// monthExpi, yearExpi and ChoosenExpiDate, which the card request and checkFields read
		// later.
		month_layout
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Resets the expiry box to its grey look and hides any previous error
						// before the user picks again.
						month_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.expiration_date_gray));
						txt_error.setVisibility(View.GONE);

						DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),R.style.Dialog, new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								// DatePicker months are zero-based, so monthOfYear 2 becomes month
								// 3. Months 1 to 9 are padded with a leading zero, giving "03",
								// and 10 to 12 fall to the default branch unchanged.
								int month=monthOfYear+1;
								switch (month){

									case 1: {   monthExpi="0"+month;
										break;}
									case 2: {   monthExpi="0"+month;
										break;}
									case 3: {   monthExpi="0"+month;
										break;}
									case 4: {   monthExpi="0"+month;
										break;}
									case 5: {   monthExpi="0"+month;
										break;}
									case 6: {   monthExpi="0"+month;
										break;}
									case 7: {   monthExpi="0"+month;
										break;}
									case 8: {   monthExpi="0"+month;
										break;}
									case 9: {   monthExpi="0"+month;
										break;}
									default:monthExpi=""+month;
								}

								// The year is kept exactly as the picker reports it. Together with
								// the padded month it forms the "MM/yyyy" text parsed next.
								yearExpi=""+year;
								try {
									String str_date = monthExpi+"/"+yearExpi;
									SimpleDateFormat formatter5 = new SimpleDateFormat("MM/yyyy");
									// Non-lenient parsing rejects out-of-range parts. On a
									// ParseException only the stack trace is printed: txt_expi and
									// ChoosenExpiDate keep their old values, while monthExpi and
									// yearExpi already hold the new ones.
									formatter5.setLenient(false);
									Date oldDate = null;
									oldDate = formatter5.parse(str_date);
									String s = "";
									s=formatter5.format(oldDate);
									txt_expi.setText(s);
									// checkFieldsEmpty reads only the text fields, so calling it
									// before ChoosenExpiDate is set does not change which way the
									// button goes.
									checkFieldsEmpty();
									ChoosenExpiDate=formatter5.parse(s);

								} catch (ParseException e) {
									e.printStackTrace();
								}

							}

						}, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(
								Calendar.MONTH), Calendar.getInstance().get(
								Calendar.DAY_OF_MONTH));

						// The picker limits are set before show(). The minimum is one second
						// before now, which blocks past dates. The maximum is twenty years ahead,
						// computed with Joda DateTime.
						final DatePicker datepicker= datePickerDialog.getDatePicker();
						datepicker.setMinDate(System.currentTimeMillis() - 1000);
						DateTime dtPlusOne=new DateTime().plusYears(20);
						datepicker.setMaxDate(dtPlusOne.getMillis());
						// hide the day spinner, only month and year are picked
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							// From Lollipop on, the spinner is found through the system id named
							// "day". If the id is zero or no such view exists, the day spinner
							// simply stays visible.
							int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
							if (daySpinnerId != 0)
							{
								View daySpinner = datepicker.findViewById(daySpinnerId);
								if (daySpinner != null)
								{
									daySpinner.setVisibility(View.GONE);
								}
							}
						}
						else
						{
							// Older layouts are walked by position: the picker's first child, then
							// its first child, then child 1 of that is taken to be the day
							// spinner. A different layout would throw a ClassCastException or a
							// NullPointerException here.
							LinearLayout rootView = (LinearLayout) datepicker.getChildAt(0);
							View dayPickerView = rootView.getChildAt(0);
							View daySpinner = ((LinearLayout) dayPickerView).getChildAt(1);
							daySpinner.setVisibility(View.GONE);
						}


						datePickerDialog.show();

					}
				});

		btn_pay = (TextView) view
				.findViewById(R.id.btn_pay);
		btn_pay.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_MEDIUM));
		// Card payment. checkFields shows the first problem and stops. Otherwise the same tracking
		// event is sent and a FeeShippingObj goes out through createUpdateProductData, whose reply
		// arrives under OP_UPDATE_PRODUCT_DATA.
		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean res = checkFields();


				if(res){
					PurchaseTrackingLogic.getInstance().newSendDetailsToServer(_handler, LogicStack.getInstance().getItemSource(),
							17, order.ListProductId, "");
					((CyterixMainActivity) getActivity()).showProgressDialog();
					// The request is built the same way as in the redirect flow, except that
					// SiteId is also filled in on the object.
					FeeShippingObj feeShippingObj=new FeeShippingObj();
					feeShippingObj.WithShipping=checkbox_feeIsChecked;
					feeShippingObj.WithTax=checkbox_taxsIsChecked;
					User user=UserLogic.getInstance().getUser();

					feeShippingObj.UserId=user.UserId;
					feeShippingObj.OrderId=order.OrderId;
					feeShippingObj.ListProductId=order.ListProductId;
					feeShippingObj.ZipCode=edit_text_zip.getText().toString();

					// The same literal comparison as elsewhere, so SiteId ends up "9" and, below,
					// Source ends up 9.
					if("Cyterix".equals("Evite")){
						feeShippingObj.SiteId="8";
					}else if("Cyterix".equals("Cyterix")){
						feeShippingObj.SiteId="9";
					}

					String siteId="";
					if("Cyterix".equals("Evite")){
						feeShippingObj.Source=8;
					}else if("Cyterix".equals("Cyterix")){
						feeShippingObj.Source=9;
					}

					Log.e("createUpdateProduct","createUpdateProduct");
					BuyLogic.getInstance().createUpdateProductData(_handler, feeShippingObj, siteId);
				}
			}


		});

		// A new CVV help popup is built on each tap. Because it is focusable and touchable
		// outside, a touch outside closes it. It is anchored to the top of the fragment's view at
		// x 120.
		info_cvv_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LayoutInflater inflater = LayoutInflater.from(getActivity());
				View cvv_popup_layout = inflater.inflate( R.layout.cvv_popup_layout ,null ,false);
				cvvPopUp = new PopupWindow( cvv_popup_layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false );
				cvvPopUp.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				cvvPopUp.setOutsideTouchable(true);
				cvvPopUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

					}
				});
				cvvPopUp.setFocusable( true );
				int[] loction = new int[2];
				// getLocationInWindow fills loction with the icon's window x and y. Only y is
				// used: the popup sits above the icon by the icon's measured height plus 70 dp.
				info_cvv_img.getLocationInWindow(loction);
				cvvPopUp.showAtLocation(getView(), Gravity.TOP , 120 ,loction[1] - info_cvv_img.getMeasuredHeight() - Utils.convertDpToPixel(70, getActivity()));

			}
		});

		info_fee_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LayoutInflater inflater = LayoutInflater.from(getActivity());
				View fee_popup_layout = inflater.inflate( R.layout.fee_popup_layout ,null ,false);

				TextView text_fee_popup=(TextView) fee_popup_layout
						.findViewById(R.id.text_fee_popup);
				// The help text depends on the checkbox labels. "Free Shipping" is checked first,
				// then mandatory shipping, then which of the two labels is non-empty. If no case
				// applies, the layout's own text stays.
				if(checkbox_fee.getText().toString().equals("Free Shipping")) {
					text_fee_popup.setText("Add the estimated sales tax cost to avoid charges to the recipient.");
				} else if(CatalogLogic.getInstance().isShippingMandatory()) {
					text_fee_popup.setText("Tax and shipping fees are required for this retailer. We will contact you shortly to arrange the shipping of the product.");
				} else if (!TextUtils.isEmpty(checkbox_fee.getText().toString())&&!TextUtils.isEmpty(checkbox_taxs.getText().toString())) {
					text_fee_popup.setText("Add the estimated sales tax and shipping cost to avoid charges to the recipient");
				} else if (!TextUtils.isEmpty(checkbox_fee.getText().toString())&&TextUtils.isEmpty(checkbox_taxs.getText().toString())) {
					text_fee_popup.setText("Add the estimated shipping cost to avoid charges to the recipient.");
				} else if (TextUtils.isEmpty(checkbox_fee.getText().toString())&&!TextUtils.isEmpty(checkbox_taxs.getText().toString())) {
					text_fee_popup.setText("Add the estimated sales tax cost to avoid charges to the recipient.");
				}

				feePopUp = new PopupWindow( fee_popup_layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false );
				feePopUp.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				feePopUp.setOutsideTouchable(true);
				feePopUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

					}
				});
				feePopUp.setFocusable( true );
				int[] loction = new int[2];
				info_fee_img.getLocationInWindow(loction);
				// Placed by the same rule as the CVV popup, with x at -230 and a 60 dp gap above
				// the icon.
				feePopUp.showAtLocation(getView(), Gravity.TOP , -230 ,loction[1] - info_fee_img.getMeasuredHeight() - Utils.convertDpToPixel(60, getActivity()));

			}
		});


		// This must be set before the product image callback can run, because that callback
		// divides by this width.
		DEFAULT_WIDTH=UiUtils.getDeviceWidth(getActivity())/2-35;

		currentOrder = null;

		// Options shared by the product image and the store logo: disk and memory caching, exact
		// scaling and RGB_565 bitmaps, which use two bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()

				.cacheOnDisc()
				.resetViewBeforeLoading()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler())
				.cacheInMemory()
				.build();
		ImageLoader imageLoader = ImageLoader.getInstance();

		// ImageLoader is a process-wide singleton, so it is initialised with default settings only
		// if nothing has initialised it yet.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
			imageLoader.handleSlowNetwork(true);
		}
		try {
			// The product is looked up on the current logic first, then on any logic. An exception
			// from the first lookup falls back to the same wide search. A null result makes the
			// price code below throw.
			productToAdd = (ListProduct) LogicStack.getInstance().getCurrrentLogic().getObjectOfType(ListProduct.class.getName());
			if(productToAdd==null){
				productToAdd = (ListProduct) LogicStack.getInstance().getObjectFromAnyLogic(ListProduct.class.getName());
			}
		}catch(Exception e) {
			productToAdd = (ListProduct) LogicStack.getInstance().getObjectFromAnyLogic(ListProduct.class.getName());
		}



		// A ChangedPrice of 0 means there is no override. For example, Price 19.5 with
		// ChangedPrice 0 shows "$19.50" through the "%.2f" format.
		float productPrice;
		if(productToAdd.ChangedPrice == 0){
			productPrice = productToAdd.Products.Price;
		} else {
			productPrice = productToAdd.ChangedPrice;
		}
		Formatter formatter = new Formatter();
		price.setText("$"+formatter.format("%.2f", productPrice));
		NumberFormat formatterNum = new DecimalFormat("#0.00");
		// The first character of ShippingValue and TaxValue is dropped before parsing, so "$5.00"
		// becomes 5.00. With price 20, shipping "$5.00" and tax "$1.60" the total reads "$26.60".
		// The four branches cover every null combination, so some total is always written.
		if(order.ShippingValue!=null&&order.TaxValue!=null) {

			String shippingValueNumber=order.ShippingValue.substring(1);
			String taxeValueNumber=order.TaxValue.substring(1);
			float value=Float.parseFloat(shippingValueNumber)+productPrice+Float.parseFloat(taxeValueNumber);
			text_view_total.setText("$"+formatterNum.format(value));

		} else if(order.ShippingValue==null&&order.TaxValue!=null){

			float value=productPrice+Float.parseFloat(order.TaxValue.substring(1));
			text_view_total.setText("$"+formatterNum.format(value));

		} else if(order.ShippingValue!=null&&order.TaxValue==null){

			float value=productPrice+Float.parseFloat(order.ShippingValue.substring(1));
			text_view_total.setText("$"+formatterNum.format(value));

		} else if(order.ShippingValue==null&&order.TaxValue==null){

			text_view_total.setText("$"+new Formatter().format("%.2f", productPrice));

		}


		// Prefers the list product's first image, then the catalog product's first image. If both
		// are missing the string stays empty and Products.image is used instead, when present.
		String image = "";

		if(productToAdd.ListProductImages != null && productToAdd.ListProductImages.size() > 0) {

			image = productToAdd.ListProductImages.get(0);

		} else if (productToAdd.Products.ProductImages != null && productToAdd.Products.ProductImages.size() > 0) {

			image = productToAdd.Products.ProductImages.get(0);

		}
		if (!image.equals("")) {

			// The load is asynchronous. The image view is filled only in onLoadingComplete, and
			// the other three callbacks do nothing.
			imageLoader.loadImage(image, options, new ImageLoadingListener() {

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					// The target height works out to scaleHeight = px(130 dp) × DEFAULT_WIDTH /
					// px(140 dp). After resizing, the corners are rounded with radius 15.
					float factor = Utils.convertDpToPixel(140, getActivity()) / DEFAULT_WIDTH;
					float scaleHeight = Utils.convertDpToPixel(130, getActivity()) / factor;
					Bitmap resizedBitmap = BitmapUtil.resizeImage(arg2, (int) scaleHeight);
					p_image.setImageBitmap(ImageHelper.getRoundedCornerBitmap(resizedBitmap, 15));


				}

				@Override
				public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {

					}

				@Override
				public void onLoadingStarted(String arg0, View arg1) {

					}
			});

		} else if (productToAdd.Products.image != null){
			p_image.setImageBitmap(ImageHelper.getRoundedCornerBitmap(productToAdd.Products.image, 15));
		}

		// Any exception in this block, for example a null Products or a missing Store, is only
		// logged, and the store logo stays empty.
		try {
			int StoreId=productToAdd.Products.StoreId;
			if(StoreId==0){
				Store st=(Store) LogicStack.getInstance().getObjectFromAnyLogic(Store.class.getName());
				StoreId=st.StoreId;
			}

			String storeUrl=productToAdd.Products.StoreLogoURL;
			// The store logo is shown as loaded, with no resizing, unlike the product image.
			imageLoader.loadImage(storeUrl, options, new ImageLoadingListener() {

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					store_image.setImageBitmap(arg2);
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1,
											FailReason arg2) {

				}

				@Override
				public void onLoadingStarted(String arg0, View arg1) {

				}
			});

		}
		catch(Exception e) {
			Log.d("image", "image field to upload");
		}
		String productTitle = "";
		// The title falls back from the user's own title to the catalog title. Any exception
		// leaves the title empty.
		try
		{
			if(productToAdd!=null&&!TextUtils.isEmpty(productToAdd.ProductUserTitle)) {
				productTitle = productToAdd.ProductUserTitle;
			} else if (productToAdd!=null&&productToAdd.Products!=null){
				productTitle = productToAdd.Products.ProductTitle;
			}
		}
		catch(Exception e) {
			productTitle = "";
		}
		product_name.setText(productTitle);
		card_img=(ImageView) view.findViewById(R.id.card_img);
		edit_text_credit_card=(EditText) view.findViewById(R.id.edit_text_credit_card);
		edit_text_cvv=(EditText) view.findViewById(R.id.edit_text_cvv);
		edit_text_name_of_card=(EditText) view.findViewById(R.id.edit_text_name_of_card);
		edit_text_zip=(EditText) view.findViewById(R.id.edit_text_zip);
		edit_text_credit_card.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));
		edit_text_cvv.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));
		edit_text_name_of_card.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));
		edit_text_zip.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));


		// Each field watcher restores its field's grey background and hides txt_error before an
		// edit, then re-evaluates the pay button after it. This clears the red error state set by
		// checkFields.
		edit_text_cvv.addTextChangedListener(new TextWatcher() {


			@Override public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				Log.d("DEBUG", "beforeTextChanged");
				edit_text_cvv.setBackgroundDrawable(getResources().getDrawable(R.drawable.cvv_gray));
				txt_error.setVisibility(View.GONE);

			}
			@Override public void afterTextChanged(Editable arg0) {
				Log.d("DEBUG", "afterTextChanged");
				checkFieldsEmpty();
			}
		});






		// Name-on-card watcher, following the same reset-then-recheck pattern as the CVV watcher.
		edit_text_name_of_card.addTextChangedListener(new TextWatcher() {


			@Override public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				Log.d("DEBUG", "beforeTextChanged");
				edit_text_name_of_card.setBackgroundDrawable(getResources().getDrawable(R.drawable.name_on_card_gray));
				txt_error.setVisibility(View.GONE);

			}
			@Override public void afterTextChanged(Editable arg0) {
				Log.d("DEBUG", "afterTextChanged");
				checkFieldsEmpty();



			}
		});



		// Zip watcher, following the same pattern. The zip entered here is sent by both payment
		// flows.
		edit_text_zip.addTextChangedListener(new TextWatcher() {


			@Override public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				Log.d("DEBUG", "beforeTextChanged");
				edit_text_zip.setBackgroundDrawable(getResources().getDrawable(R.drawable.zip_gray));
				txt_error.setVisibility(View.GONE);

			}
			@Override public void afterTextChanged(Editable arg0) {
				Log.d("DEBUG", "afterTextChanged");
				checkFieldsEmpty();
			}
		});



		// Shipping checkbox. An empty ShippingValue hides it and excludes shipping. "0.00" or
		// "$0.00" shows a locked "Free Shipping" box. Any other value starts checked, carries the
		// amount in its label and recomputes the total when toggled.
		checkbox_fee=(CheckBox) view.findViewById(R.id.checkbox_fee);
		checkbox_fee.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_SEMI_BOLD));
		if(TextUtils.isEmpty(order.ShippingValue)){
			checkbox_fee.setVisibility(View.GONE);
			checkbox_feeIsChecked=false;
		}else{
			if(order.ShippingValue.equals("0.00")||order.ShippingValue.equals("$0.00")){
				checkbox_fee.setButtonDrawable(getActivity().getResources().getDrawable(R.drawable.checkbox_checkmark_disable));
				checkbox_fee.setClickable(false);
				checkbox_fee.setEnabled(false);
				// In the free-shipping case checkbox_feeIsChecked keeps its initial true, so
				// WithShipping is sent as true.
				checkbox_fee.setText("Free Shipping");

			}else{
				checkbox_fee.setChecked(true);
				checkbox_fee.setClickable(true);
				checkbox_fee.setEnabled(true);
				checkbox_fee.setText("Add "+order.ShippingValue+" to cover est. retailer's shipping");
				// Stores the new state and rebuilds the total with the same price rule. Only
				// amounts whose flags are set are added. For example, with price 20, shipping
				// "$5.00" and tax "$1.60": both set gives 26.60, shipping only 25.00, tax only
				// 21.60 and neither 20.00.
				checkbox_fee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,boolean arg1) {
						checkbox_feeIsChecked=arg1;
						Formatter formatter = new Formatter();
						NumberFormat formatterNum = new DecimalFormat("#0.00");
						float productPrice;
						if(productToAdd.ChangedPrice == 0){
							productPrice = productToAdd.Products.Price;
						} else {
							productPrice = productToAdd.ChangedPrice;
						}
						if(checkbox_feeIsChecked&&checkbox_taxsIsChecked){
							// Each branch checks the strings it parses for null. If a needed value
							// is missing, the previous total stays on screen.
							if(order.ShippingValue!=null&&order.TaxValue!=null){

								String shippingValueNumber=order.ShippingValue.substring(1);
								String taxeValueNumber=order.TaxValue.substring(1);
								float value=Float.parseFloat(shippingValueNumber)+productPrice+Float.parseFloat(taxeValueNumber);
								text_view_total.setText("$"+formatterNum.format(value));
							}
						}else if(checkbox_feeIsChecked&&!checkbox_taxsIsChecked){
							if(order.ShippingValue!=null){
								String shippingValueNumber=order.ShippingValue.substring(1);

								float value=productPrice+Float.parseFloat(shippingValueNumber);
								text_view_total.setText("$"+formatterNum.format(value));
							}					}
						else if(!checkbox_feeIsChecked&&checkbox_taxsIsChecked){
							if(order.TaxValue!=null){
								String taxeValueNumber=order.TaxValue.substring(1);
								float value=productPrice+Float.parseFloat(taxeValueNumber);
								text_view_total.setText("$"+formatterNum.format(value));
							}					}
						else if(!checkbox_feeIsChecked&&!checkbox_taxsIsChecked){
							text_view_total.setText("$"+formatterNum.format(productPrice));
						}

					}
				});}
		}


		//checkbox_taxs checkbox
		checkbox_taxs=(CheckBox) view.findViewById(R.id.checkbox_taxs);
		// Tax checkbox, set up like the shipping one. Empty TaxValue hides it, zero locks it
		// unchecked, and any other value starts checked with a listener.
		checkbox_taxs.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_SEMI_BOLD));
		if(TextUtils.isEmpty(order.TaxValue)){

			checkbox_taxsIsChecked=false;
			checkbox_taxs.setVisibility(View.GONE);
			// When both checkboxes are hidden, the info icon that explains them is hidden as well.
			if(checkbox_fee.getVisibility()==View.GONE){
				info_fee_img.setVisibility(View.GONE);
			}

		}else{
			if(order.TaxValue.equals("0.00")||order.TaxValue.equals("$0.00")){
				// Zero tax: the box is unchecked and locked and the flag is cleared, so tax is not
				// requested. No label text is set in this branch.
				checkbox_taxs.setChecked(false);
				checkbox_taxs.setClickable(false);
				checkbox_taxs.setEnabled(false);
				checkbox_taxsIsChecked=false;
			}
			else{
				checkbox_taxs.setChecked(true);
				checkbox_taxs.setClickable(true);
				checkbox_taxs.setEnabled(true);
				checkbox_taxs.setText("Add "+order.TaxValue+" to cover est. sales tax");
				// Mirrors the shipping listener, recording the tax state and recomputing the same
				// four combinations.
				checkbox_taxs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,boolean arg1) {
						checkbox_taxsIsChecked=arg1;
						Formatter formatter = new Formatter();
						NumberFormat formatterNum = new DecimalFormat("#0.00");
						float productPrice;
						if(productToAdd.ChangedPrice == 0){
							productPrice = productToAdd.Products.Price;
						} else {
							productPrice = productToAdd.ChangedPrice;
						}
						if(checkbox_feeIsChecked&&checkbox_taxsIsChecked){
							if(order.ShippingValue!=null&&order.TaxValue!=null){

								String shippingValueNumber=order.ShippingValue.substring(1);
								String taxeValueNumber=order.TaxValue.substring(1);
								float value=Float.parseFloat(shippingValueNumber)+productPrice+Float.parseFloat(taxeValueNumber);
								text_view_total.setText("$"+formatterNum.format(value));
							}
						}else if(checkbox_feeIsChecked&&!checkbox_taxsIsChecked){
							if(order.ShippingValue!=null){
								String shippingValueNumber=order.ShippingValue.substring(1);

								float value=productPrice+Float.parseFloat(shippingValueNumber);
								text_view_total.setText("$"+formatterNum.format(value));
							}					}
						else if(!checkbox_feeIsChecked&&checkbox_taxsIsChecked){
							if(order.TaxValue!=null){
								String taxeValueNumber=order.TaxValue.substring(1);
								float value=productPrice+Float.parseFloat(taxeValueNumber);
								text_view_total.setText("$"+formatterNum.format(value));
							}					}
						else if(!checkbox_feeIsChecked&&!checkbox_taxsIsChecked){
							text_view_total.setText("$"+formatterNum.format(productPrice));
						}
					}
				});}
		}

		// If neither checkbox has label text, both checkboxes and the info icon are hidden.
		if(TextUtils.isEmpty(checkbox_fee.getText().toString())&&TextUtils.isEmpty(checkbox_taxs.getText().toString())){
			checkbox_taxs.setVisibility(View.GONE);
			checkbox_fee.setVisibility(View.GONE);
			info_fee_img.setVisibility(View.GONE);
		}
		// Mandatory shipping locks both boxes and shows them unchecked. When both values exist,
		// both flags are then forced true and the total includes both amounts, so shipping and tax
		// are still requested.
		if(CatalogLogic.getInstance().isShippingMandatory()) {

			checkbox_taxs.setButtonDrawable(getActivity().getResources().getDrawable(R.drawable.checkbox_checkmark_disable));
			// setChecked(false) fires any listener attached above. That listener clears its flag
			// and rewrites the total, which is why the flags and the total are set again
			// afterwards.
			checkbox_taxs.setChecked(false);
			checkbox_taxs.setClickable(false);
			checkbox_taxs.setEnabled(false);

			checkbox_fee.setButtonDrawable(getActivity().getResources().getDrawable(R.drawable.checkbox_checkmark_disable));
			checkbox_fee.setChecked(false);
			checkbox_fee.setClickable(false);
			checkbox_fee.setEnabled(false);

			if(order.ShippingValue!=null&&order.TaxValue!=null) {

				checkbox_feeIsChecked = true;
				checkbox_taxsIsChecked = true;


				NumberFormat formatterTotal = new DecimalFormat("#0.00");
				float mandatoryPrice;
				if (productToAdd.ChangedPrice == 0) {
					mandatoryPrice = productToAdd.Products.Price;
				} else {
					mandatoryPrice = productToAdd.ChangedPrice;
				}


				String shippingValueNumber = order.ShippingValue.substring(1);
				String taxeValueNumber = order.TaxValue.substring(1);
				float value = Float.parseFloat(shippingValueNumber) + mandatoryPrice + Float.parseFloat(taxeValueNumber);
				text_view_total.setText("$" + formatterTotal.format(value));
			}
		}



		// Patterns are tried in list order. Visa, MasterCard and Amex match a whole input of
		// exactly two digits, for example "41", and Discover matches four, "6011" or 65 plus two
		// digits. So those types are recognised while the number is still being typed, and the
		// remaining patterns need a longer number.
		final ArrayList<String> listOfPattern = new ArrayList<String>();

		final String ptVisa = "^4[0-9]$";
		listOfPattern.add(ptVisa);
		final String ptMasterCart = "^5[1-5]$";
		listOfPattern.add(ptMasterCart);
		final String pramAmex = "^3[47]$";
		listOfPattern.add(pramAmex);
		final String ptDinersClub = "^3(?:0[0-5]|[68][0-9])[0-9]{4,}$";
		listOfPattern.add(ptDinersClub);
		final String ptDinersCarteBleue = "^3(?:0[0-5]|[68][0-9])[0-9]{11}$";
		listOfPattern.add(ptDinersCarteBleue);
		final String ptDiscov = "^6(?:011|5[0-9]{2})$";
		listOfPattern.add(ptDiscov);
		final String ptJcb = "^(?:2131|1800|35[0-9]{3})[0-9]{3,}$";
		listOfPattern.add(ptJcb);
		final String ptMaestro = "^(5018|5020|5038|6304|6759|6761|6763)[0-9]{8,15}$";
		listOfPattern.add(ptMaestro);
		final String ptUnionPay = "^(62[0-9]{14,17})$";
		listOfPattern.add(ptUnionPay);
		final String ptVisaElectron = "(4026|4405|4508|4844|4913|4917)\\d{12}|417500\\d{10}$";

		listOfPattern.add(ptVisaElectron);

		// The CVV limit starts at 4 digits until a detected card type narrows it.
		final InputFilter[] arrayOfFilters = new InputFilter[1];
		InputFilter lengthFilter = new InputFilter.LengthFilter(4);
		arrayOfFilters[0] = lengthFilter;
		edit_text_cvv.setFilters(arrayOfFilters);
		edit_text_credit_card =(EditText) view.findViewById(R.id.edit_text_credit_card);
		edit_text_credit_card.addTextChangedListener(new TextWatcher() {


			// Runs on every edit. An empty field resets the icon and isAmex. Otherwise a matching
			// pattern sets the card icon, isAmex, the CVV length limit and, for most types, the
			// maximum card-number length. For example, "37" selects Amex with a 4-digit CVV and 15
			// digits.
			@Override public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				String ccNum = arg0.toString();
				if (TextUtils.isEmpty(ccNum)){
					card_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.cc_field_icon));
					isAmex=false;
				}
				else
				// the first matching card pattern decides the card type
				for (String pattern : listOfPattern) {
					if (ccNum.matches(pattern)) {
						// Switching on the pattern string compiles because each pattern is a final
						// local String set from a literal, which makes it a constant usable as a
						// case label.
						switch (pattern) {
							case ptVisa:
								InputFilter[] arrayOfFilters = new InputFilter[1];
								InputFilter lengthFilter = new InputFilter.LengthFilter(3);
								arrayOfFilters[0] = lengthFilter;
								edit_text_cvv.setFilters(arrayOfFilters);

								Log.d("DEBUG", "afterTextChanged :VISA");
								card_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.zooz_cards_visa_l));
								isAmex=false;
								InputFilter[] FilterArray = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(16);
								FilterArray[0] = lengthFilter;
								// setFilters replaces the whole filter array, so the limits from
								// the most recently detected type are the ones in force.
								edit_text_credit_card.setFilters(FilterArray);

								break;
							case ptMasterCart:
								Log.d("DEBUG", "afterTextChanged :MASTERCARD");
								card_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.zooz_cards_mastercard_l));
								isAmex=false;
								arrayOfFilters = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(3);
								arrayOfFilters[0] = lengthFilter;
								edit_text_cvv.setFilters(arrayOfFilters);
								arrayOfFilters = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(16);
								arrayOfFilters[0] = lengthFilter;
								edit_text_credit_card.setFilters(arrayOfFilters);
								break;
							case pramAmex:
								Log.d("DEBUG", "afterTextChanged :AMEX");
								card_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.zooz_cards_americanexpress_l));
								isAmex=true;
								arrayOfFilters = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(4);
								arrayOfFilters[0] = lengthFilter;
								edit_text_cvv.setFilters(arrayOfFilters);
								arrayOfFilters = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(15);
								arrayOfFilters[0] = lengthFilter;
								edit_text_credit_card.setFilters(arrayOfFilters);
								break;
							case ptDinersClub:
								Log.d("DEBUG", "afterTextChanged :DINNERCLUBBLANCE");
								isAmex=false;
								arrayOfFilters = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(3);
								arrayOfFilters[0] = lengthFilter;
								edit_text_cvv.setFilters(arrayOfFilters);

								card_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.zooz_cards_diners_l));
								arrayOfFilters = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(14);
								arrayOfFilters[0] = lengthFilter;
								edit_text_credit_card.setFilters(arrayOfFilters);
								break;
							case ptDinersCarteBleue:
								isAmex=false;
								arrayOfFilters = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(3);
								arrayOfFilters[0] = lengthFilter;
								edit_text_cvv.setFilters(arrayOfFilters);
								Log.d("DEBUG", "afterTextChanged :DINNERCLUBINTERNA");
								card_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.zooz_cards_diners_l));
								arrayOfFilters = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(14);
								arrayOfFilters[0] = lengthFilter;
								edit_text_credit_card.setFilters(arrayOfFilters);
								break;
							case ptDiscov:
								Log.d("DEBUG", "afterTextChanged :DISCOVER");
								card_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.zooz_cards_discover_l));
								arrayOfFilters = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(3);
								arrayOfFilters[0] = lengthFilter;
								edit_text_cvv.setFilters(arrayOfFilters);
								isAmex=false;
								arrayOfFilters = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(16);
								arrayOfFilters[0] = lengthFilter;
								edit_text_credit_card.setFilters(arrayOfFilters);
								break;
							case ptJcb:
								isAmex=false;
								Log.d("DEBUG", "afterTextChanged :JCB");
								card_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.zooz_cards_jcb_l));
								arrayOfFilters = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(3);
								arrayOfFilters[0] = lengthFilter;
								edit_text_cvv.setFilters(arrayOfFilters);
								arrayOfFilters = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(16);
								arrayOfFilters[0] = lengthFilter;
								edit_text_credit_card.setFilters(arrayOfFilters);
								break;
							case ptMaestro:
								Log.d("DEBUG", "afterTextChanged :MAESTRO");
								card_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.cc_field_icon));
								arrayOfFilters = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(3);
								arrayOfFilters[0] = lengthFilter;
								edit_text_cvv.setFilters(arrayOfFilters);
								isAmex=false;
								arrayOfFilters = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(19);
								arrayOfFilters[0] = lengthFilter;
								edit_text_credit_card.setFilters(arrayOfFilters);

								break;
							case ptUnionPay:
								isAmex=false;
								arrayOfFilters = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(3);
								arrayOfFilters[0] = lengthFilter;
								edit_text_cvv.setFilters(arrayOfFilters);
								Log.d("DEBUG", "afterTextChanged :UNIONPAY");
								card_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.zooz_cards_unionpay_l));
								arrayOfFilters = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(16);
								arrayOfFilters[0] = lengthFilter;
								edit_text_credit_card.setFilters(arrayOfFilters);
								break;
							// Visa Electron keeps the generic icon and changes only the CVV limit,
							// leaving the number length as it was.
							case ptVisaElectron:
								isAmex=false;
								arrayOfFilters = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(3);
								arrayOfFilters[0] = lengthFilter;
								edit_text_cvv.setFilters(arrayOfFilters);

								Log.d("DEBUG", "afterTextChanged :VISAELECTRON");

								card_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.cc_field_icon));
								break;
							default:
								isAmex=false;
								arrayOfFilters = new InputFilter[1];
								lengthFilter = new InputFilter.LengthFilter(4);
								arrayOfFilters[0] = lengthFilter;
								edit_text_cvv.setFilters(arrayOfFilters);

								Log.d("DEBUG", "afterTextChanged :DEFAULT");
								card_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.cc_field_icon));
								break;
						}
						// Returning here ends the scan after the first matching pattern, so later
						// patterns are not tried.
						return;
					}
				}
		}
			// Clears the red error background and the error text as soon as the number is edited.
			@Override public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				Log.d("DEBUG", "beforeTextChanged");
				edit_text_credit_card.setBackgroundDrawable(getResources().getDrawable(R.drawable.credit_card_number_gray));
				txt_error.setVisibility(View.GONE);


			}
			@Override public void afterTextChanged(Editable arg0) {
				checkFieldsEmpty();
			}
		});

		// Puts the pay button into the state that matches the fields' contents when the view is
		// created.
		checkFieldsEmpty();

		return view;
	}



	/**
	 * Checks the card form in a fixed order and stops at the first failure, showing its message in
	 * txt_error and a red background on that field. The order is: number present, CVV present, CVV
	 * length (4 for Amex, 3 otherwise), name, zip, number at least 12 characters, Luhn checksum,
	 * then expiry not before now. Returns true only if every check passes.
	 */
	private boolean checkFields() {

		boolean res=true;



		if(TextUtils.isEmpty(edit_text_credit_card.getText().toString())){
			// error text
			txt_error.setVisibility(View.VISIBLE);
			txt_error.setText("Please enter the card number");
			edit_text_credit_card.setBackgroundDrawable(getResources().getDrawable(R.drawable.credit_card_number_red));
			res=false;
		}else if(TextUtils.isEmpty(edit_text_cvv.getText().toString())){
			// error text
			txt_error.setVisibility(View.VISIBLE);
			txt_error.setText("Please enter the CVV");
			edit_text_cvv.setBackgroundDrawable(getResources().getDrawable(R.drawable.cvv_gray_red));
			res=false;
		}else if(isAmex&&edit_text_cvv.length()<4){
			// error text
			txt_error.setVisibility(View.VISIBLE);
			txt_error.setText("CVV should be 4 digits long.");
			edit_text_cvv.setBackgroundDrawable(getResources().getDrawable(R.drawable.cvv_gray_red));
			res=false;
		}else if(!isAmex&&edit_text_cvv.length()<3){
			// error text
			txt_error.setVisibility(View.VISIBLE);
			txt_error.setText("CVV should be 3 digits long.");
			edit_text_cvv.setBackgroundDrawable(getResources().getDrawable(R.drawable.cvv_gray_red));
			res=false;
		}else if(TextUtils.isEmpty(edit_text_name_of_card.getText().toString())){
			// error text
			txt_error.setVisibility(View.VISIBLE);
			txt_error.setText("Please enter the name on the card");
			edit_text_name_of_card.setBackgroundDrawable(getResources().getDrawable(R.drawable.name_of_card_field_red));
			res=false;
		}
		else if(TextUtils.isEmpty(edit_text_zip.getText().toString())){
			// error text
			txt_error.setVisibility(View.VISIBLE);
			txt_error.setText("Please enter your zip/postal code");
			edit_text_zip.setBackgroundDrawable(getResources().getDrawable(R.drawable.zip_red));
			res=false;
		}
		else  if(edit_text_credit_card.length()<12){
			txt_error.setVisibility(View.VISIBLE);
			txt_error.setText("Invalid Card Number");
			edit_text_credit_card.setBackgroundDrawable(getResources().getDrawable(R.drawable.credit_card_number_red));
			res=false;

		}
		else if(!CheckLuhn(edit_text_credit_card.getText().toString())){
			txt_error.setVisibility(View.VISIBLE);
			txt_error.setText("Invalid Card Number");
			edit_text_credit_card.setBackgroundDrawable(getResources().getDrawable(R.drawable.credit_card_number_red));
			res=false;

		}else if(ChoosenExpiDate.before(new Date())){
			txt_error.setVisibility(View.VISIBLE);
			txt_error.setText("Expiration date is invalid. Please enter a future expiration date");
			month_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.expiration_date_red));
			res=false;
		}

		return res;

	}

	/**
	 * Enables the pay button only when card number, CVV, name and zip are non-empty and txt_expi
	 * holds text other than "expi". The second condition is the exact negation of the first, so
	 * exactly one branch runs on every call.
	 */
	private void checkFieldsEmpty() {


		if(TextUtils.isEmpty(edit_text_credit_card.getText().toString())||TextUtils.isEmpty(edit_text_cvv.getText().toString())||
				TextUtils.isEmpty(txt_expi.getText().toString())||txt_expi.getText().toString().equals("expi")||TextUtils.isEmpty(edit_text_name_of_card.getText().toString())
				||TextUtils.isEmpty(edit_text_zip.getText().toString())){
			btn_pay.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay_now__disable_btn));
			btn_pay.setEnabled(false);
			btn_pay.setClickable(false);
		}else if(!TextUtils.isEmpty(edit_text_credit_card.getText().toString())&&!TextUtils.isEmpty(edit_text_cvv.getText().toString())
				&&!TextUtils.isEmpty(txt_expi.getText().toString())&&!txt_expi.getText().toString().equals("expi")&&!TextUtils.isEmpty(edit_text_name_of_card.getText().toString())
				&&!TextUtils.isEmpty(edit_text_zip.getText().toString())){
			btn_pay.setBackgroundDrawable(getResources().getDrawable(R.drawable.pay_now_btn));
			btn_pay.setEnabled(true);
			btn_pay.setClickable(true);
		}


	}

	/**
	 * Card details copied from the form when the OP_UPDATE_PRODUCT_DATA reply arrives. cvvNumber
	 * is read again when the payment data is sent after the background post.
	 */
	String cardNumber;
	String cvvNumber;
	String cardHolderName;
	String email;

	/**
	 * Month as two digits and year as the picker reports it. Both are set in onDateSet and passed
	 * to ClientPaymentMethodDetails.
	 */
	String monthExpi;
	String yearExpi;

	/**
	 * Passed to AddPaymentMethod. Nothing in this class assigns it, so it keeps Java's default of
	 * false.
	 */
	boolean rememberPaymentMethod;
	/**
	 * Token from the latest product-data reply. It is used for the card post and copied into the
	 * payment data objects.
	 */
	String paymentToken;
	/**
	 * Payment server URL and unique id from the card-flow reply. Together with the token they
	 * build the ControllerConfiguration.
	 */
	String  zoozServer;
	String zoozUniqueID;
	String idNumber;
	String paymentMethodToken;

	/**
	 * Shared between doInBackground and onPostExecute. It is cleared at the start of each
	 * background run and set on failure, so onPostExecute can tell a failed post from a reply.
	 * Because it is static, every instance of this fragment shares it.
	 */
	private static ZoozException zoozException=null;


	/**
	 * The actions are being performed in the background using the SDK abstract
	 * payment method
	 */
	private class ZoozAddOrRemovePaymentPostExecute
			extends
			AsyncTask<AbstractPaymentMethod, Void, ZoozServerResponse<? extends ZoozResponseObject>> {

		/**
		 * Runs off the main thread and posts the single payment method passed to execute. The
		 * response stays null when postToZooz throws.
		 */
		@Override
		protected ZoozServerResponse<? extends ZoozResponseObject> doInBackground(
				AbstractPaymentMethod... params) {

			ZoozServerResponse<? extends ZoozResponseObject> response = null;
			zoozException=null;
			// retrieving the object to be posted
			AbstractPaymentMethod zoozPaymentMethod = params[0];
			try {
				// post to zooz
				response = zoozPaymentMethod.postToZooz();
			} catch (ZoozException e) {
				zoozException=e;
			}

			return response;
		}

		/**
		 * Back on the main thread, an exception shows its message as a toast and nothing more is
		 * sent. Otherwise both status branches build the same PaymentDataObject from the returned
		 * method token, the CVV, zip, paymentToken and OrderId, with PaymentType 1. It is sent
		 * through createUpdatePaymentData, whose reply returns as OP_UPDATE_PAYMENT_DATA.
		 */
		@Override
		protected void onPostExecute(
				ZoozServerResponse<? extends ZoozResponseObject> response) {


			if(zoozException!=null){
				Toast.makeText(getActivity(),zoozException.getMessage(), Toast.LENGTH_SHORT).show();
			}else if(response.getResponseStatus()==0){
				AddPaymentMethodResponse responseobj=(AddPaymentMethodResponse)response.getResponseObject();
				PaymentDataObject paymentDataObject=new PaymentDataObject();
				paymentDataObject.PaymentMethodToken=responseobj.getPaymentMethodToken();
				paymentDataObject.CVV=cvvNumber;
				paymentDataObject.ZipCode=edit_text_zip.getText().toString();
				paymentDataObject.PaymentToken=paymentToken;
				paymentDataObject.OrderId=order.OrderId;
				paymentDataObject.PaymentType=1;
				String siteId="";
				if("Cyterix".equals("Evite")){
					siteId="8";
					paymentDataObject.Source=8;
				}else if("Cyterix".equals("Cyterix")){
					siteId="9";
					paymentDataObject.Source=9;
				}
				BuyLogic.getInstance().createUpdatePaymentData(_handler, paymentDataObject, siteId);
			}
			else{
				AddPaymentMethodResponse responseobj=(AddPaymentMethodResponse)response.getResponseObject();
				PaymentDataObject paymentDataObject=new PaymentDataObject();
				paymentDataObject.PaymentMethodToken=responseobj.getPaymentMethodToken();
				paymentDataObject.CVV=cvvNumber;
				paymentDataObject.ZipCode=edit_text_zip.getText().toString();
				paymentDataObject.PaymentToken=paymentToken;
				paymentDataObject.OrderId=order.OrderId;
				paymentDataObject.PaymentType=1;
				String siteId="";
				if("Cyterix".equals("Evite")){
					siteId="8";
					paymentDataObject.Source=8;
				}else if("Cyterix".equals("Cyterix")){
					siteId="9";
					paymentDataObject.Source=9;
				}
				BuyLogic.getInstance().createUpdatePaymentData(_handler, paymentDataObject, siteId);
			}
		}
	}

	/**
	 * Luhn checksum. It walks the digits from the right, doubles every second one and replaces a
	 * doubled value above 9 by n % 10 + 1, so 16 becomes 7. "79927398713" sums to 70, a multiple
	 * of 10, and passes. An empty string sums to 0 and also passes.
	 */
	public static boolean CheckLuhn(String ccNumber){
		int sum = 0;
		boolean alternate = false;
		for (int i = ccNumber.length() - 1; i >= 0; i--)
		{
			int n = Integer.parseInt(ccNumber.substring(i, i + 1));
			if (alternate)
			{
				n *= 2;
				if (n > 9)
				{
					n = (n % 10) + 1;
				}
			}
			sum += n;
			alternate = !alternate;
		}
		return (sum % 10 == 0);
	}


	/**
	 * Dispatches on the call code to chain the payment steps. The redirect flow goes token, then
	 * payment data, then web view. The card flow goes token, then background card post, then
	 * payment data, then result dialog. Codes not listed here are ignored.
	 */
	@Override
	public void onNetDataDone(Object response, int callCode) {
		if(callCode==Defines.OP_UPDATE_PRODUCT_DATA_PAYPAL){
			// Redirect-flow token reply. The token is wrapped with OrderId and PaymentType 2 and
			// sent on through createUpdatePaymentDataPaypal.
			PaymentToken test=(PaymentToken)response;

			paymentToken=test.Token;

			PaymentDataObjectPaypal paymentDataObject=new PaymentDataObjectPaypal();
			paymentDataObject.PaymentToken=paymentToken;
			paymentDataObject.OrderId=order.OrderId;
			paymentDataObject.PaymentType=2;
			String siteId="";
			if("Cyterix".equals("Evite")){
				siteId="8";
				paymentDataObject.Source=8;
			}else if("Cyterix".equals("Cyterix")){
				siteId="9";
				paymentDataObject.Source=9;
			}
			BuyLogic.getInstance().createUpdatePaymentDataPaypal(_handler, paymentDataObject, siteId);



		}else if(callCode==Defines.OP_UPDATE_PAYMENT_DATA_PAYPAL){
			// Re-enabled here because the click handler disabled it. The returned RedirectUrl then
			// opens in the activity's web view fragment.
			paypal_btn.setClickable(true);
			paypal_btn.setEnabled(true);
			PaypalRedirectUrl payUrl=(PaypalRedirectUrl)response;
			((CyterixMainActivity) getActivity()).openWebViewFragment(payUrl.RedirectUrl, "Checkout");
		}else if(callCode==Defines.OP_UPDATE_PRODUCT_DATA){
			// Card-flow token reply. The server URL from Defines, the unique id and the token
			// configure the payment library. The current form values are then packed into an
			// AddPaymentMethod, which the AsyncTask posts.
			PaymentToken test=(PaymentToken)response;
			zoozServer=Defines.PAYMENT_SERVER_URL;
			zoozUniqueID=test.ZoozUniqueId;
			paymentToken=test.Token;

			ControllerConfiguration controllerConfiguration = new ControllerConfiguration(zoozServer,zoozUniqueID,paymentToken,getActivity());
			Address address =null;


			cardNumber=edit_text_credit_card.getText().toString();
			cvvNumber=edit_text_cvv.getText().toString();
			cardHolderName=edit_text_name_of_card.getText().toString();
			// monthExpi and yearExpi come from the last date-picker choice, and the user id is
			// attached as the id number.
			ClientPaymentMethodDetails clientPaymentMethodDetails = new ClientPaymentMethodDetails(cardHolderName,monthExpi,yearExpi,cvvNumber,cardNumber);
			User user=UserLogic.getInstance().getUser();

			clientPaymentMethodDetails.setUserIdNumber(user.UserId+"");
			email = "test@test.com";
			AddPaymentMethod addPaymentMethod = new AddPaymentMethod(paymentToken, email, address, clientPaymentMethodDetails, rememberPaymentMethod, controllerConfiguration);

			new ZoozAddOrRemovePaymentPostExecute().execute(addPaymentMethod);
		}
		else if(callCode==Defines.OP_UPDATE_PAYMENT_DATA){
			// Final card-flow reply. ResponseErrorCode "-1" shows the server's ErrorDescription.
			// Any other code shows the stored B4 message as the success dialog.
			if(getActivity()!=null) {((CyterixMainActivity) getActivity()).dismissProgressDialog();}

			PaymentToken test=(PaymentToken)response;
			if(test.ResponseErrorCode.equals("-1")){

				CyterixDialogV2.getInstance(getActivity()).createAlertDialog(test.ErrorDescription, "", 0, new CyterixDialogV2.onClickDialogButton() {
					@Override
					public void onClick(View v) {
						CyterixDialogV2.getInstance(getActivity()).dismiss();
					}
				});

			}else{
				try{
					Message msg= MessagesLogic.getInstance().getMessages().get("B4");
					// Any exception while looking up or showing the B4 message falls back to a
					// dialog with fixed "ok" text.
					showB4Dialog(msg.MessageTitle,msg.MessageContent,"OK");					} catch (Exception e) {
					e.printStackTrace();
					showB4Dialog("ok","ok","OK");
				}
			}

		}
	}





	/**
	 * Base-class hook left empty. Fonts and toolbar are set up directly in onCreateView.
	 */
	@Override
	protected void setFonts(View v) {
	}

	@Override
	protected void setActionBarTitle() {

	}

	@Override
	protected void setActionBarRightButton() {

	}

	/**
	 * Returns 0 instead of a string resource id.
	 */
	@Override
	public int getScreenNameRes() {
		return 0;
	}

	@Override
	protected void setSharing() {

	}

	/**
	 * Shows a one-button dialog. Both of its listeners clear the back stack, open the occasions
	 * screen, reset the friend, contact, search and bucket state, then dismiss it. The two
	 * listeners differ only in when BucketsLogic is cleared.
	 */
	private void showB4Dialog(String title, String msgContent, String btnText) {
		CyterixDialogV2.onClickDialogButton posBtnListener = new CyterixDialogV2.onClickDialogButton() {

			@Override
			public void onClick(View v) {

				((CyterixMainActivity) getActivity()).clearBackStak();
				((CyterixMainActivity) getActivity()).openOccasionsScreen();
				LogicStack.getInstance().clearFriendFromLogic();
				ContactsLogic.getInstance().setContactItem(null);
				ContactsLogic.getInstance().setTextToshow(null);
				ContactsLogic.getInstance().setMsgToShow(null);

				PulseManager.getInstance().setEdittextsearchValue("");
				BucketsLogic.getInstance().clearData();
				B4Dialog.dismiss();
			}
		};

		B4Dialog = CyterixDialogV2.getInstance(getActivity())
				.createOneButtonDialog(R.drawable.overlay_bigicon_yellow_exclamation, title, msgContent, btnText, posBtnListener, 0, new CyterixDialogV2.onClickDialogButton() {
					@Override
					public void onClick(View v) {
						BucketsLogic.getInstance().clearData();
						((CyterixMainActivity) getActivity()).clearBackStak();
						((CyterixMainActivity) getActivity()).openOccasionsScreen();
						LogicStack.getInstance().clearFriendFromLogic();
						ContactsLogic.getInstance().setContactItem(null);
						ContactsLogic.getInstance().setTextToshow(null);
						ContactsLogic.getInstance().setMsgToShow(null);

						PulseManager.getInstance().setEdittextsearchValue("");
						B4Dialog.dismiss();
					}
				});

		// Not cancellable, so the user can only leave through a button that runs the reset above.
		B4Dialog.setCancelable(false);

	}

	/**
	 * Restores the UI after a failed request: re-enables the redirect button, dismisses progress
	 * and any open dialog (ignoring failures), then shows an error. For codes 169 and 170 the
	 * error message is used as a key into MessagesLogic, and the stored title and content are
	 * shown. Other codes show the raw message under "Error". result must be a RESTResponse.
	 */
	@Override
	public void onNetError(int errorCode, Object result,int operationKey) {

		paypal_btn.setClickable(true);
		paypal_btn.setEnabled(true);
		if(getActivity()!=null) { ((CyterixMainActivity) getActivity()).dismissProgressDialog(); }

		try{
			CyterixDialogV2.getInstance(getActivity()).dismiss();
		}catch (Exception e){

		}

		if(errorCode==169){
			Message msg= MessagesLogic.getInstance().getMessages().get(((RESTResponse)result).getErrMessage());

			CyterixDialogV2.getInstance(getActivity()).createAlertDialog(msg.MessageContent, msg.MessageTitle, 0, new CyterixDialogV2.onClickDialogButton() {
				@Override
				public void onClick(View v) {
					CyterixDialogV2.getInstance(getActivity()).dismiss();
				}
			});

		}
		else
		if(errorCode==170){
			Message msg= MessagesLogic.getInstance().getMessages().get(((RESTResponse)result).getErrMessage());

			CyterixDialogV2.getInstance(getActivity()).createAlertDialog(msg.MessageContent, msg.MessageTitle, 0, new CyterixDialogV2.onClickDialogButton() {
				@Override
				public void onClick(View v) {
					CyterixDialogV2.getInstance(getActivity()).dismiss();
				}
			});

		}
		else
			CyterixDialogV2.getInstance(getActivity()).createAlertDialog(((RESTResponse)result).getErrMessage(), "Error", 0, new CyterixDialogV2.onClickDialogButton() {
				@Override
				public void onClick(View v) {
					CyterixDialogV2.getInstance(getActivity()).dismiss();
				}
			});

	}

	/**
	 * Dismisses the progress dialog, if the fragment is still attached, before the base class
	 * shows its connection error.
	 */
	@Override
	public void showConnectionError() {


		if(getActivity()!=null)
		{
			((CyterixMainActivity) getActivity()).dismissProgressDialog();
		}

		super.showConnectionError();



	}

}
