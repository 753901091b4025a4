/*
 * Runs a sign-up screen that collects a first name, last name, email and password, checks them on
 * the device, and sends either a regular registration or a Facebook login through the UserLogic
 * singleton. Text watchers on the four fields recompute whether the join button is enabled, and
 * they hide the error line once the user edits after a failed check. The network callbacks dismiss
 * the progress dialog opened before each request and write server or fallback messages into
 * text_error. On success they clear the form, restart contacts syncing if it is idle, and pick the
 * next screen from the current LogicStack entry. The two boolean flags are shared between the eye
 * button, the join button and the text watchers.
 */
package com.cyterix.gifting.ui.fragments;

import REST.RESTResponse;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.facebook.model.GraphUser;
import com.cyterix.R;
import com.cyterix.db.DB;
import com.cyterix.gifting.logic.ContactsLogic;
import com.cyterix.gifting.logic.FaceBook;
import com.cyterix.gifting.logic.GoogleAnalytics;
import com.cyterix.gifting.logic.LogicStack;
import com.cyterix.gifting.logic.MessagesLogic;
import com.cyterix.gifting.logic.PulseManager;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.Message;
import com.cyterix.gifting.network.items.User;
import com.cyterix.gifting.services.ContactsService;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.ui.fragments.base.BaseCyterixFragment;
import com.cyterix.gifting.util.Defines;
import com.cyterix.gifting.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the Facebook listener so that FaceBook.facebookLogin, called with this fragment,
 * reports back through onLoginSucceed or onLoginError.
 */
public class JoinFragment extends BaseCyterixFragment implements FaceBook.onFinishedFacebookLoginListener{
	public static int SCREEN_NAME_RES = R.string.join;
	private Dialog S10Dialog;
	private TextView alreadySignedUptxt;
	private PopupWindow bubble;
	private ImageView facebook_login;
	private ImageView show_password;
	private TextView join_button;
	private TextView login_but;
	private TextView terms_and_conditions_text;
	private View view;
	private TextView txt_or;
	private Context  mContext;
	private TextView text_error;
	/**
	 * True after an eye click and false after any failed join check; the text watchers hide the
	 * error line only while it is false, so an error shown by a failed check disappears on the
	 * next keystroke.
	 */
	boolean fromClickOnEye = true;
	/**
	 * True means the next eye click takes the "show password" branch.
	 */
	boolean hidePassword = true;
	private EditText email_address;
	private EditText edittext_name;
	private EditText edittext_lastname;
	private EditText password;
	private ScrollView scroller;
	CheckBox checkbox_receiveOffer;

	@Override
	public void onResume() {
		// Resets the flag so the first eye click after resuming always goes to the "show" branch.
		hidePassword = true;
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout's root layout parameters are not applied
		// from a container; the root is kept in the view field and returned at the end.
		view = inflater.inflate(R.layout.new_join_fragment, null, false);
		// mContext is kept for the later login navigation, the input-method lookup and the
		// database and contacts calls, all of which cast or use it as the hosting activity.
		mContext = getActivity();
		((CyterixMainActivity) getActivity()).changeFrameContentPadding(false);
		((CyterixMainActivity) getActivity()).setToolbarBackgroundColor(android.R.color.transparent);
		((CyterixMainActivity) getActivity()).setCyterixStatusBarColor(R.color.grey_status_bar);
		((CyterixMainActivity) getActivity()).setToolbarTitle(getActivity().getResources().getString(R.string.join));
		((CyterixMainActivity) getActivity()).setToolBarImgLeftOnclick(true, true);
		((CyterixMainActivity) getActivity()).setToolbarTitleColor(R.color.grey_login_titles);

		scroller 				  = (ScrollView) view.findViewById(R.id.scroller);
		terms_and_conditions_text = (TextView) view.findViewById(R.id.terms_and_conditions_text);
		text_error                = (TextView) view.findViewById(R.id.text_error);
		facebook_login            = (ImageView) view.findViewById(R.id.facebook_login);
		email_address             = (EditText) view.findViewById(R.id.email_address);
		edittext_name             = (EditText) view.findViewById(R.id.edittext_name);
		edittext_lastname         = (EditText) view.findViewById(R.id.edittext_lastname);
		password                  = (EditText) view.findViewById(R.id.password);
		show_password             = (ImageView) view.findViewById(R.id.show_password);
		checkbox_receiveOffer     = (CheckBox)  view.findViewById(R.id.checkbox_receiveOffer);
		join_button               = (TextView) view.findViewById(R.id.join_button);
		login_but                 = (TextView) view.findViewById(R.id.login_but);
		txt_or                    = (TextView) view.findViewById(R.id.txt_or);

		// Every new view starts with empty fields, so checkFieldsEmpty has nothing to enable until
		// the user types.
		email_address.setText("");
		password.setText("");
		edittext_name.setText("");
		edittext_lastname.setText("");
		alreadySignedUptxt 	   	  = (TextView) view.findViewById(R.id.alreadySignedUptxt);

		join_button.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_MEDIUM));
		txt_or.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_MEDIUM_ITALIC));
		terms_and_conditions_text.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));
		alreadySignedUptxt.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));
		login_but.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));
		text_error.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));

		if("Cyterix".equals("Evite")){
			checkbox_receiveOffer.setVisibility(View.VISIBLE);
		}
		else{
			checkbox_receiveOffer.setChecked(false);
		}


		show_password.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				fromClickOnEye = true;
				if (hidePassword) {

					GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_join),
							getString(R.string.action_button),
							getString(R.string.label_show_password));

					// text, visible password
					password.setInputType(144);
					// Moves the caret after the last character so that typing continues at the end
					// after the input type changes.
					password.setSelection(password.getText().toString().length());
					show_password.setBackgroundResource(R.drawable.signup_eye_on);
					hidePassword = false;

				}else{

					GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_join),
							getString(R.string.action_button),
							getString(R.string.label_hide_password));

					// text, hidden password
					password.setInputType(129);
					// Reapplies password masking explicitly along with the hidden-password input
					// type, so the characters are shown as dots again.
					password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					password.setSelection(password.getText().toString().length());
					show_password.setBackgroundResource(R.drawable.hidepword);
					hidePassword = true;

				}
			}
		});

		// Registers the watchers before the text is edited, so every later change re-evaluates the
		// join button state.
		setOnEditorListenersToEditTexts();

		email_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus matters; the scroll is delayed by 300 ms on a Timer thread
				// and then posted back to the UI thread, because views may only be touched there.
				if (hasFocus) {
					   Timer timer = new Timer();
					   timer.schedule(new TimerTask() {
					       @Override
					       public void run() {
					    	   // If the fragment is detached before the timer fires, getActivity()
					    	   // returns null and the resulting exception is swallowed, so the
					    	   // scroll is simply skipped.
					    	   try {
					    		   getActivity().runOnUiThread(new Runnable() {

					    			   @Override
					    			   public void run() {
					    				   try {
					    					   // Scrolls the form so its top sits 100 dp down,
					    					   // converted to pixels for the current screen
					    					   // density.
					    					   scroller.scrollTo(0, Utils.convertDpToPixel(100, getActivity()));
					    				   } catch (Exception e) {
					    				   }

					    			   }
					    		   });
					    	   } catch (Exception e) {
					    	   }
					       }
					   }, 300);
				}
			}
		});


		String filloutFormText = getString(R.string.join_desc);
		SpannableString ss = new SpannableString(filloutFormText);

		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				((CyterixMainActivity) getActivity()).openWebViewFragment(CyterixMainActivity.TERMS_AND_CONDITIONS_LINK, "Terms and conditions");
			}

		};

		// The clickable and coloured spans both cover characters 25 to 44 of the join_desc text,
		// so that string must be at least 45 characters long or setSpan throws.
		ss.setSpan(clickableSpan, 25, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.terms_color)), 25, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		terms_and_conditions_text.setText(ss);
		// LinkMovementMethod is required for a ClickableSpan inside a TextView to receive taps.
		terms_and_conditions_text.setMovementMethod(LinkMovementMethod.getInstance());

		/**
		 * onClick listeners.
		 */

		login_but.setOnClickListener(new View.OnClickListener() {					//go to login screen

			@Override
			public void onClick(View v) {
				GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_join),
						getString(R.string.action_button),
						getString(R.string.label_log_me_in));
				((CyterixMainActivity) mContext).openLoginFragment();
			}
		});

		facebook_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_join),
						getString(R.string.action_button),
						getString(R.string.label_facebook));

				((CyterixMainActivity) getActivity()).showProgressDialog();
				// The progress dialog opened above is dismissed later in onNetError, onNetDataDone
				// or onLoginError.
				FaceBook.getInstance(getActivity()).facebookLogin(JoinFragment.this);
			}
		});

		join_button.setOnClickListener(new View.OnClickListener() {			//register button
			@Override
			public void onClick(View v) {
				GoogleAnalytics.getInstance().sendEvent(getString(R.string.category_join),
						getString(R.string.action_button),
						getString(R.string.label_join_the_magic));

				// getCurrentFocus() can be null when no field has focus; the resulting exception
				// is caught so validation still runs.
				try {
					InputMethodManager inputManager = (InputMethodManager)
							mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
				}

				String email = email_address.getText().toString();
				String passwordTxt = password.getText().toString();

				String emailFirstName = edittext_name.getText().toString();
				String emailLastName = edittext_lastname.getText().toString();

				// Checks run in a fixed order and stop at the first failure: first name, email
				// presence, email format, then password. Empty fields only clear the flag and show
				// no message, because the join button is normally disabled until they are filled.
				if(emailFirstName.equals("")){
					fromClickOnEye = false;
				}
				else if("Cyterix".equals("Evite") && emailLastName.equals("")){
					fromClickOnEye = false;
				}
				else if(email.equals("")){
					fromClickOnEye = false;
				}
				else if(!Utils.isValidEmail(email)){										//validate email address
					String error = null;
					try {
						// Server-provided message text is looked up by key; a missing map or key
						// throws, and the local string resource is used instead.
						error = MessagesLogic.getInstance().getMessages().get("B19").MessageContent;
					} catch (Exception e) {
						error = getString(R.string.system_message_this_cant_be_a_correct_email);
					}
					fromClickOnEye = false;
					text_error.setVisibility(View.VISIBLE);
					text_error.setText(error);
					email_address.setBackgroundResource(R.drawable.login_field_red);
				}
				else{
					email_address.setBackgroundResource(R.drawable.login_field);
					// An empty password falls through with no message and no request.
					if(!passwordTxt.equals("")){											// at least one character
						// Length is counted in chars: "abcde" (5) shows the error, while "abcdef"
						// (6) goes on to registration.
						if(passwordTxt.length()<6){											// validate password length
							String error = "Password must be at least 6 characters long";
							try {
								// The English default stays in place if the keyed message cannot
								// be loaded.
								error = MessagesLogic.getInstance().getMessages().get("B48").MessageContent;
							} catch (Exception e) {
							}
							fromClickOnEye = false;
							text_error.setVisibility(View.VISIBLE);
							text_error.setText(error);
							password.setBackgroundResource(R.drawable.login_field_red);
						}
						else{
							password.setBackgroundResource(R.drawable.login_field);
							((CyterixMainActivity) getActivity()).showProgressDialog();
							// The shared user object is filled in before the request is sent, so
							// other code reading UserLogic sees the regular account type and
							// credentials while the call is in flight.
							UserLogic.getInstance().getUser().setUserType(User.UserType.regular);
							UserLogic.getInstance().getUser().UserName = email_address.getText().toString();
							UserLogic.getInstance().getUser().Password = password.getText().toString();

							if("Cyterix".equals("Evite")){
								UserLogic.getInstance().registerUserNew(_handler,
										email_address.getText().toString(),
										password.getText().toString(),
										edittext_name.getText().toString(),
										edittext_lastname.getText().toString(),
										checkbox_receiveOffer.isChecked());
							}
							else {
								// The result comes back through _handler, which belongs to the
								// base fragment.
								UserLogic.getInstance().registerUserNewGifiti(_handler,
										email_address.getText().toString(),
										password.getText().toString(),
										edittext_name.getText().toString(),
										edittext_lastname.getText().toString());
							}
						}
					}
				}
			}
		});

		// An empty listener makes the root view clickable, so taps on blank areas are consumed by
		// this screen instead of reaching views beneath it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
		((CyterixMainActivity) getActivity()).stopSplash();
		return view;
	}

	/**
	 * Enables and colours the join button purple only when email, password and first name are all
	 * non-empty, and otherwise greys it out and disables it; under the Evite condition the last
	 * name is also required.
	 */
	private void checkFieldsEmpty() {
		if ("Cyterix".equals("Evite")) {
			if (!TextUtils.isEmpty(email_address.getText().toString()) &&
					!TextUtils.isEmpty(password.getText().toString()) &&
					!TextUtils.isEmpty(edittext_lastname.getText().toString()) &&
					!TextUtils.isEmpty(edittext_name.getText().toString())) {
				if (!TextUtils.isEmpty(email_address.getText().toString()) &&
						!TextUtils.isEmpty(password.getText().toString()) &&
						!TextUtils.isEmpty(edittext_lastname.getText().toString()) &&
						!TextUtils.isEmpty(edittext_name.getText().toString())) {
				join_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.log_in_purple));
				join_button.setEnabled(true);
				join_button.setClickable(true);
				}
			} else {
				join_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.log_in_gray));
				join_button.setEnabled(false);
				join_button.setClickable(false);

			}
		} else if ("Cyterix".equals("Cyterix")) {
			if (!TextUtils.isEmpty(email_address.getText().toString()) &&
					!TextUtils.isEmpty(password.getText().toString()) &&

					!TextUtils.isEmpty(edittext_name.getText().toString())) {
				if (!TextUtils.isEmpty(email_address.getText().toString()) &&
						!TextUtils.isEmpty(password.getText().toString()) &&

						!TextUtils.isEmpty(edittext_name.getText().toString())) {
				join_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.log_in_purple));
				join_button.setEnabled(true);
				join_button.setClickable(true);
				}
			} else {
				join_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.log_in_gray));
				join_button.setEnabled(false);
				join_button.setClickable(false);

			}
		}
	}

	/**
	 * Attaches the same watcher logic to all four fields: hide the error line when a failed check
	 * produced it, then recompute the join button state.
	 */
	private void setOnEditorListenersToEditTexts(){
		edittext_name.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){
				if (text_error.getVisibility() == View.VISIBLE){
					if(!fromClickOnEye)
						text_error.setVisibility(View.GONE);
				}
				checkFieldsEmpty();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void afterTextChanged(Editable s){}
		});
		edittext_lastname.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){
				if (text_error.getVisibility() == View.VISIBLE){
					if(!fromClickOnEye)
						text_error.setVisibility(View.GONE);
				}
				checkFieldsEmpty();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void afterTextChanged(Editable s){}
		});
		email_address.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){
				if (text_error.getVisibility() == View.VISIBLE){
					if(!fromClickOnEye)
						text_error.setVisibility(View.GONE);
				}
				checkFieldsEmpty();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void afterTextChanged(Editable s){}
		});
		password.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){
				if (text_error.getVisibility() == View.VISIBLE){
					// While fromClickOnEye is true, the visible error line is left on screen
					// during edits.
					if(!fromClickOnEye)
						text_error.setVisibility(View.GONE);

				}
				checkFieldsEmpty();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void afterTextChanged(Editable s){}
		});
	}

	/**
	 * Dismisses the bubble only when it exists and is currently on screen.
	 */
	public void closePopup() {
		if (bubble != null && bubble.isShowing()) {
			bubble.dismiss();
		}
	}

	@Override
	public void showConnectionError() {
		// Runs the base handling first, then closes the progress dialog if the fragment is still
		// attached.
		super.showConnectionError();
		if (getActivity() != null) {
			try {
				((CyterixMainActivity) getActivity()).dismissProgressDialog();
			} catch (Exception e) {
			}

		}
	}

	@Override
	public void onNetError(int errType, Object resObj,
			int operationKey) {
		// The dialog is closed before any error branch, so every error path leaves the screen
		// interactive.
		if (getActivity() != null) {
			try {
				((CyterixMainActivity) getActivity()).dismissProgressDialog();
			} catch (Exception e) {
			}
		}
		switch (errType) {

		case Defines.USER_EXISTS: // existing user

			Message errMsg = null;
			try {
				// A missing key yields a null message, so reading MessageContent throws and the
				// catch shows the bundled "user exists" text instead.
				errMsg = MessagesLogic.getInstance().getMessages().get("S7");

				text_error.setVisibility(View.VISIBLE);
				text_error.setText(errMsg.MessageContent);

			} catch (Exception e) {

				text_error.setVisibility(View.VISIBLE);
				text_error.setText(getResources().getString(R.string.message_user_exists));
			}
			break;

		case Defines.USER_EXISTS_AS_FACEBOOK_USER: // facebook user is not logged in
			// An address already registered through Facebook starts the Facebook login flow, which
			// reports back to onLoginSucceed or onLoginError.
			FaceBook.getInstance(getActivity()).facebookLogin(JoinFragment.this);
			break;

		case 540:
			{
				// For code 540, and likewise 550 below, the server's response body is shown as it
				// is; a failed cast or body read shows "ERROR" instead.
				RESTResponse responsegEvite = (RESTResponse) resObj;
				if (getActivity() != null) {
					try {
						text_error.setVisibility(View.VISIBLE);
						text_error.setText("" + responsegEvite.getBodyString());
					} catch (Exception e) {
						text_error.setVisibility(View.VISIBLE);
						text_error.setText("ERROR");
					}
				}
			}
			break;
		case 550:
			{
				RESTResponse response = (RESTResponse) resObj;
				if (getActivity() != null) {
					try {
						text_error.setVisibility(View.VISIBLE);
						text_error.setText("" + response.getBodyString());
					} catch (Exception e) {
						text_error.setVisibility(View.VISIBLE);
						text_error.setText("ERROR");
					}
				}
			}
			break;

		default:
			// Regular errors
			if(((RESTResponse) resObj).getException() != null){
				openNoInternetAlertDialog();
			}else{
				// Status 501 from the server opens the mandatory update dialog.
				if(((RESTResponse) resObj).getStatusCode() == 501){
					if(getActivity()!=null)
						((CyterixMainActivity) getActivity()).showMandatoryUpdateDialog();
				}
				else {
					if (getActivity() != null) {
						text_error.setVisibility(View.VISIBLE);
						// Any other failed response is reported to the user with this fixed text.
						text_error.setText("This email is already registered");
					}
				}
			}

			break;
		}
	}

	@Override
	public void onNetDataDone(Object obj, int operationKey) {
		if (getActivity() != null) {
			try {
				((CyterixMainActivity) getActivity()).dismissProgressDialog();
			} catch (Exception e) {
			}
		}
		// Registration and Facebook login share one success path: clear the form, refresh the
		// logged-in state and call registerGCM on the activity.
		switch (operationKey) {
		case Defines.OP_REGISTER_USER:
		case Defines.OP_LOGIN_FB_USER:
			email_address.setText("");
			password.setText("");
			edittext_name.setText("");
			edittext_lastname.setText("");
			((CyterixMainActivity) getActivity()).refreshUserLogin();
			((CyterixMainActivity) getActivity()).registerGCM();

			// Contacts syncing is restarted only when neither the service nor its thread is
			// running; before it starts, the stored push parameters and the contacts database are
			// cleared so syncing begins from empty.
			if (!ContactsService.getInstance(getActivity()).isAlive() && !ContactsService.getIfThreadRunning()){
				DB.getDataBase(mContext).removePushParameters();
				ContactsLogic.getInstance().clearContactsDB(mContext);
				ContactsService.getInstance(getActivity()).start();
			}

			PulseManager.getInstance().clearData();
			// With no current logic entry, the stack is cleaned and the occasions screen opens.
			if (LogicStack.getInstance().getCurrrentLogic() == null) {
				LogicStack.getInstance().clean();
				((CyterixMainActivity) getActivity()).openOccasionsScreen();
			}
			else {
				// When the entry came from the pulse screen or, below, from buckets, the stack is
				// cleaned, this fragment is removed and the occasions screen opens.
				if (LogicStack.getInstance().getCurrrentLogic().getCameFrom() == "CAME_FROM_PULSE") {

					LogicStack.getInstance().clean();
					((CyterixMainActivity) getActivity()).clearSpecificFragment(getClass().getSimpleName());
					((CyterixMainActivity) getActivity()).openOccasionsScreen();
				}
				else {
					if (LogicStack.getInstance().getCurrrentLogic().getCameFrom() == "CAME_FROM_BUCKETS"){
							LogicStack.getInstance().clean();
							((CyterixMainActivity) getActivity()).clearSpecificFragment(getClass().getSimpleName());
							((CyterixMainActivity) getActivity()).openOccasionsScreen();
					}
					else {
						// Coming from a product's gift-it action keeps the stack, so the gift flow
						// can continue in the gift-it fragment; for any other origin no navigation
						// happens here.
						if (LogicStack.getInstance().getCurrrentLogic().getCameFrom() == "CAME_FROM_PRODUCT_DETAIL_BY_PRESSING_GIFT_IT") {
							((CyterixMainActivity) getActivity()).clearSpecificFragment(getClass().getSimpleName());
							((CyterixMainActivity) getActivity()).openGiftItFragment();
						}
					}
				}
			}
			break;
		case Defines.OP_GET_MY_BUCKETS:
			// After the buckets load, this fragment is removed before the buckets screen opens.
			ListProduct objectFromAnyLogic = (ListProduct) LogicStack.getInstance().getObjectFromAnyLogic(ListProduct.class.getName());
			((CyterixMainActivity) getActivity()).clearSpecificFragment(getClass().getSimpleName());
			((CyterixMainActivity) getActivity()).openBucketsFragment();
			break;
		}

	}

	@Override
	public void onLoginSucceed(GraphUser user, String token) {
		// A null Facebook user ends the callback without any request or UI change.
		if (user != null) {
			try {
				// Logs a registration-complete app event whose name ends with the configured
				// server value; logging failures are ignored so the login still goes ahead.
				AppEventsLogger logger = AppEventsLogger
						.newLogger(getActivity());
				logger.logEvent("fb_mobile_complete_registration-" + Defines.SERVER,
						0, null);
			} catch (Exception e) {
			}

			if (getActivity() != null) {
				((CyterixMainActivity) getActivity()).showProgressDialog();
			}

			// The token is saved before the server login, and the account type is switched to
			// Facebook so the shared user matches the request.
			UserLogic.getInstance().saveFBToken(token);

			//register the face book user to the cyterix registration
			UserLogic.getInstance().getUser().setUserType(User.UserType.facebook);
			UserLogic.getInstance().loginFacebook(_handler, token);

			// Clears the manual credentials so they do not stay on screen after a Facebook login.
			email_address.setText("");
			password.setText("");
		}
	}

	@Override
	public void onLoginError(Exception ex) {
		// Only closes the progress dialog; the failure is not shown to the user.
		if (getActivity() != null) {
			((CyterixMainActivity) getActivity()).dismissProgressDialog();
			String err = ex.getLocalizedMessage();
		}
	}

	@Override
	protected void setFonts(View v) {



	}

	@Override
	public int getScreenNameRes() {
		// Returns the static resource id, so every instance reports the same screen name.
		return SCREEN_NAME_RES;
	}

	@Override
	protected void setActionBarTitle() {

	}

	@Override
	protected void setActionBarRightButton() {

	}

	@Override
	protected void setSharing() {

	}

}
