/*
 * Runs the email-and-password login screen: it inflates the form, styles the host activity's
 * toolbar, and enables the join button only while both fields hold text. A join tap checks the
 * email locally, shows the progress dialog and calls UserLogic.login with the shared _handler.
 * onNetDataDone handles a non-null result by resetting user state, starting contact sync and
 * choosing the next screen from LogicStack. onNetError fills txt_error with server or
 * MessagesLogic text. onLoginSucceed takes a Facebook login down the same handler, and the
 * hidePassword and fromClickOnEye flags, shared by the eye button and the text watchers, control
 * password masking and when typing clears a visible error.
 */
package com.cyterix.gifting.ui.fragments;

import REST.RESTResponse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.facebook.model.GraphUser;
import com.cyterix.R;
import com.cyterix.gifting.logic.FaceBook;
import com.cyterix.gifting.logic.GoogleAnalytics;
import com.cyterix.gifting.logic.LogicStack;
import com.cyterix.gifting.logic.MessagesLogic;
import com.cyterix.gifting.logic.PulseManager;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.Message;
import com.cyterix.gifting.network.items.User;
import com.cyterix.gifting.services.ContactsService;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.ui.fragments.base.BaseCyterixFragment;
import com.cyterix.gifting.util.Defines;
import com.cyterix.gifting.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class LoginFragment extends  BaseCyterixFragment implements FaceBook.onFinishedFacebookLoginListener {

	    // screen name resource
	    public static int SCREEN_NAME_RES = R.string.login;

	    private Dialog S10Dialog;
	    private View view;
	    private RelativeLayout test_layout;
	    private EditText username_edittext;
	    private EditText password_edittext;
	    private TextView forgot_password;
		private TextView join_button;
		/**
		 * Set to the host activity in onCreateView; the delayed scroll task reads it from a timer
		 * thread and skips its work while it is null.
		 */
		private Context mContext;
		private PopupWindow bubble;
		private TextView txt_error;
		private ScrollView scroller;
		private LinearLayout koko;
		/**
		 * Chooses the eye button's next branch: false means the next tap masks the password, true
		 * means the next tap shows it; onResume resets it to false.
		 */
		private boolean hidePassword=false;
		private  ImageView show_password;
		/**
		 * Set on each eye tap so that text changes after it leave a visible error in place; only
		 * the join tap's empty-username, invalid-email and empty-password branches clear it.
		 */
		private boolean fromClickOnEye = false;
	    
	    @Override
	    public int getScreenNameRes() {
	        return SCREEN_NAME_RES;
	    }

	    @Override
	    public void onResume() {
	    	hidePassword=false;
	        super.onResume();
	    }

	    @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
	    	
			// Inflated with no parent and attachToRoot false, so the layout's root is not given
			// layout params from the container.
			view = inflater.inflate(R.layout.new_login_fragment,null, false);
			
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
			((CyterixMainActivity) getActivity()).setToolbarBackgroundColor(android.R.color.transparent);
	        ((CyterixMainActivity)getActivity()).setToolbarTitle(getActivity().getResources().getString(R.string.login));
	        ((CyterixMainActivity)getActivity()).changeFrameContentPadding(false);
	        ((CyterixMainActivity) getActivity()).setToolBarImgLeftOnclick(true, true);
			((CyterixMainActivity) getActivity()).setCyterixStatusBarColor(R.color.grey_status_bar);
			((CyterixMainActivity) getActivity()).setToolbarTitleColor(R.color.grey_login_titles);

			test_layout = (RelativeLayout) view.findViewById(R.id.test_layout);
			koko = (LinearLayout) view.findViewById(R.id.koko);

			txt_error = (TextView) view.findViewById(R.id.txt_error);
			scroller = (ScrollView) view.findViewById(R.id.scroller);
			username_edittext = (EditText) view.findViewById(R.id.username_edittext);
			password_edittext = (EditText) view.findViewById(R.id.password_edittext);

			setTextEditorsListeners();

			join_button = (TextView) view.findViewById(R.id.join_button);
			forgot_password = (TextView) view.findViewById(R.id.forgot_password);

			password_edittext.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));

			join_button.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_MEDIUM));
			forgot_password.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_MEDIUM));

			username_edittext.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));

			txt_error.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));
			mContext = ((CyterixMainActivity) getActivity());
			// make sure disabled on startup
			join_button.setClickable(false);
			join_button.setEnabled(false);
			
			show_password = (ImageView) view.findViewById(R.id.show_password);

			show_password.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					fromClickOnEye = true;
					if(hidePassword){
						GoogleAnalytics.getInstance().sendEvent(
								getString(R.string.category_join),
								getString(R.string.action_button),
								getString(R.string.label_show_password));
						password_edittext.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						// Moves the cursor back after the last character once the input type has
						// been swapped.
						password_edittext.setSelection(password_edittext.getText().toString().length());
						show_password.setBackgroundResource(R.drawable.signup_eye_on);
						hidePassword=false;
					}
					else{
						GoogleAnalytics.getInstance().sendEvent(
								getString(R.string.category_join),
								getString(R.string.action_button),
								getString(R.string.label_hide_password));
						// Combining the text class with the password variation and the password
						// transformation makes the field show masked characters again.
						password_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						password_edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
						password_edittext.setSelection(password_edittext.getText().toString().length());
						show_password.setBackgroundResource(R.drawable.hidepword);
						hidePassword=true;
					}
				
				}
			});
			
			
			username_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (hasFocus) {

						// scroll the form up after a short delay, on the UI thread
						Timer timer = new Timer(); //At this line a new Thread will be created
						// Each focus gain creates a new Timer; after 300 ms the task posts to the
						// UI thread, because views may only be touched there, and scrolls the form
						// down by 170 dp converted to pixels.
						timer.schedule(new TimerTask() {
						    public void run() {
								if(mContext != null) {
									((CyterixMainActivity)mContext).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											scroller.scrollTo(0, Utils.convertDpToPixel(170,mContext));
										}
									});
								}

						    }
						}, 300);

					}

				}
			});
			forgot_password.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoogleAnalytics.getInstance().sendEvent(
							getString(R.string.category_login),
							getString(R.string.action_link),
							getString(R.string.label_forggotten_your_deatils));
					if ("Cyterix".equals("Evite")) {
						Intent web_intent =new Intent(Intent.ACTION_VIEW);
						web_intent.setData(Uri.parse("http://www.evite.com/mobile/forgot"));
						Intent chooser = Intent.createChooser(web_intent, "Select Application");
						startActivity(chooser);
					} else if ("Cyterix".equals("Cyterix")) {
						// The bundle stays null when the username is empty; otherwise it carries
						// the typed text under the key "username_edittext" to prefill the
						// forgot-password screen.
						Bundle bundle = null;
						if(!TextUtils.isEmpty(username_edittext.getText().toString())) {
							bundle = new Bundle();
							bundle.putString("username_edittext", username_edittext.getText().toString());
						} 
						((CyterixMainActivity) getActivity()).openForgotPassordScreen(bundle);
					}
				}
			});			

			join_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					try{
						// getCurrentFocus can return null when no view has focus, and the catch
						// then skips hiding the keyboard without stopping the login.
						InputMethodManager inputManager= (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

					}
					catch (Exception e){
						//Nothing to do
					}
					
					
					String username_txt = username_edittext.getText().toString();
					String password_txt = password_edittext.getText().toString();

					GoogleAnalytics.getInstance().sendEvent(
							getString(R.string.category_login),
							getString(R.string.action_button),
							getString(R.string.label_log_me_in));
					
					// Checks run in order: empty username, then email format, then empty password;
					// only input that passes all three reaches the network call.
					if (username_txt.equals(""))
					{
						fromClickOnEye = false;
					}
					else if(Utils.isValidEmail(username_txt) == false) {
						
						
						String message = "";

						try {
							// A missing "B7" entry gives null and a NullPointerException on
							// MessageContent, so the catch falls back to the bundled string
							// resource.
							message = MessagesLogic.getInstance().getMessages().get("B7").MessageContent;
						} catch (Exception e) {
							message = getString(R.string.system_message_this_cant_be_a_correct_email);
						}
						fromClickOnEye = false;

						// Greys out and disables the button after a bad email; the next edit to
						// either field runs checkFieldsEmpty, which turns it back on if both
						// fields have text.
						join_button.setBackgroundResource(R.drawable.log_in_gray);
						join_button.setClickable(false);
						join_button.setEnabled(false);


						txt_error.setVisibility(View.VISIBLE);
						txt_error.setText(message);

					} else if (password_txt.equals("")) {
						fromClickOnEye = false;
					} else {

						((CyterixMainActivity) getActivity()).showProgressDialog();
						// The progress dialog shown above is dismissed in onNetDataDone,
						// onNetError or showConnectionError.
						UserLogic.getInstance().login(_handler,username_txt,password_txt, User.UserType.regular);
					}
				}
			});

		    // Attaching a listener makes the root view clickable, so taps on empty parts of the
		    // form are consumed here and do not reach views beneath it.
		    view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			return view;
		}

		
		private void checkFieldsEmpty()
		{
			if(TextUtils.isEmpty(username_edittext.getText().toString()) || TextUtils.isEmpty(password_edittext.getText().toString()))
			{
				join_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.log_in_gray));
				join_button.setEnabled(false);
				join_button.setClickable(false);
			}
			else if(!TextUtils.isEmpty(username_edittext.getText().toString()) && !TextUtils.isEmpty(password_edittext.getText().toString()))
			{
				join_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.log_in_purple));
				join_button.setEnabled(true);
				join_button.setClickable(true);
			}
		}
		
		
		
		private void setTextEditorsListeners()
		{
			username_edittext.addTextChangedListener(new TextWatcher()
			{
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// Typing hides the error only when it is visible and the last relevant action
					// was not an eye tap; the button state is rechecked on every change either
					// way.
					if (txt_error.getVisibility() == View.VISIBLE && !fromClickOnEye)
					{
						txt_error.setVisibility(View.GONE);
					}
					
					checkFieldsEmpty();
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}
				
				@Override
				public void afterTextChanged(Editable s)
				{
				}
			});
			
			password_edittext.addTextChangedListener(new TextWatcher()
			{
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// Same rule as the username watcher, so an edit to either field has the same
					// effect on the error and the button.
					if (txt_error.getVisibility() == View.VISIBLE && !fromClickOnEye)
					{
						txt_error.setVisibility(View.GONE);						
					}
					checkFieldsEmpty();
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}
				
				@Override
				public void afterTextChanged(Editable s)
				{
				}
			});
		}

		/**
		 * Does nothing when bubble is null or already hidden.
		 */
		public void closePopup() {
			if(bubble!=null) {
				if(bubble.isShowing()) {
					bubble.dismiss();
				}
			}
		}
		

		@Override
		public void onNetDataDone(Object obj, int operationKey) {
			// A null result is ignored: the progress dialog stays up and no navigation happens.
			if(obj != null) {
				
				// With no attached activity, only the user type and PulseManager data are reset
				// and no UI work follows.
				if(getActivity() == null) {
					UserLogic.getInstance().getUser().setUserType(User.UserType.regular);
					PulseManager.getInstance().clearData();
					return;
				}
				((CyterixMainActivity)getActivity()).clearSpecificFragment(JoinFragment.class.getSimpleName());
				UserLogic.getInstance().getUser().setUserType(User.UserType.regular);
				((CyterixMainActivity) getActivity()).refreshUserLogin();

				PulseManager.getInstance().clearData();
				((CyterixMainActivity) getActivity()).registerGCM();
				
				// Clearing both fields fires their text watchers, which disable the join button
				// again through checkFieldsEmpty.
				password_edittext.setText("");
				username_edittext.setText("");

				if(getActivity() != null) {
					try {
						((CyterixMainActivity)getActivity()).dismissProgressDialog();
					} catch (Exception e) {
					
					}
					
				}

				// Starts the contacts thread only when the instance is not alive and no contacts
				// thread is flagged as running, so a successful login never starts a second one.
				if (!ContactsService.getInstance(getActivity()).isAlive() && !ContactsService.getIfThreadRunning()) {
					ContactsService.getInstance(getActivity()).start();
				}
				
				// With no pending logic on LogicStack the user goes to the occasions screen;
				// otherwise the pending logic's origin chooses between clearing the stack and
				// opening the gift-it screen, and any other origin gets no further navigation.
				if (LogicStack.getInstance().getCurrrentLogic() == null)
				{
					((CyterixMainActivity)getActivity()).dismissProgressDialog();
					((CyterixMainActivity) getActivity()).openOccasionsScreen();
				} 
				else if (getActivity() != null)
				{
					if (LogicStack.getInstance().getCurrrentLogic().getCameFrom() == "CAME_FROM_PULSE")
					{
						((CyterixMainActivity)getActivity()).dismissProgressDialog();
						LogicStack.getInstance().clean();
					} 
					else if (LogicStack.getInstance().getCurrrentLogic().getCameFrom() == "CAME_FROM_PRODUCT_DETAIL_BY_PRESSING_GIFT_IT")
					{
						((CyterixMainActivity)getActivity()).dismissProgressDialog();
						((CyterixMainActivity) getActivity()).openGiftItFragment();
					}
				}
			}
		}

		@Override
		public void showConnectionError() {
			super.showConnectionError();
			if(getActivity() != null) {
				try {
					((CyterixMainActivity)getActivity()).dismissProgressDialog();
				} catch (Exception e) {
				
				}
				
			}
			
		}

		@Override
		public void onNetError(int errType, Object resObj, int operationKey) {
			if(getActivity() != null) {
				try {
					((CyterixMainActivity)getActivity()).dismissProgressDialog();
				} catch (Exception e) {
				
				}
				
			}

			
			// Every path ends with super.onNetError, so the base class also sees each error after
			// the message has been shown here.
			switch (errType) {
			case 540: {
				// For errType 540 the response body is shown as the error text; if reading the
				// body throws, the generic invalid-credentials string is shown instead.
				final RESTResponse response = (RESTResponse) resObj;
				if (getActivity() != null)
				{
					try {
						txt_error.setVisibility(View.VISIBLE);
						txt_error.setText(""+response.getBodyString());
						
					} 
					catch (Exception e) 
					{
						txt_error.setVisibility(View.VISIBLE);
						txt_error.setText(getString(R.string.invalid_email_or_password_try_again));
					}
				}
				break;
			}
			default: {
				final RESTResponse response = (RESTResponse) resObj;
				
				// A response that carries an exception gets the no-internet dialog; otherwise the
				// HTTP status code chooses the message.
				if(response.getException() != null) {
					openNoInternetAlertDialog();
				} else {
					
					// Status 400 and 500, and any status other than 501, all show the "S9" message
					// or the fallback string; only 501 opens the mandatory update dialog.
					if(response.getStatusCode() == 500 || response.getStatusCode() == 400) {
						// general error
						if(getActivity() != null) {
							try {
								Message messageObj = MessagesLogic.getInstance().getMessages().get("S9");
								String message = messageObj.MessageContent;
								txt_error.setVisibility(View.VISIBLE);
								txt_error.setText(message);
							} catch (Exception e) {
								txt_error.setVisibility(View.VISIBLE);
								txt_error.setText(getString(R.string.invalid_email_or_password_try_again));
							}
							
						}
					} else if(response.getStatusCode() == 501) {
						// mandatory update found..
						if(getActivity() != null) {
							((CyterixMainActivity) getActivity()).showMandatoryUpdateDialog();
						}
					} else {
						// show wrong email or password
						if(getActivity() != null) {
							try {
								Message messageObj = MessagesLogic.getInstance().getMessages().get("S9");
								String message = messageObj.MessageContent;
								txt_error.setVisibility(View.VISIBLE);
								txt_error.setText(message);
							} catch (Exception e) {
								txt_error.setVisibility(View.VISIBLE);
								txt_error.setText(getString(R.string.invalid_email_or_password_try_again));
							}
							
						}
					}
				}
				break;
			}
			}
			super.onNetError(errType, resObj, operationKey);
		}

	    /**
	     * These hooks are left empty because onCreateView already sets the toolbar title, colors
	     * and typefaces directly.
	     */
	    @Override
	    protected void setActionBarTitle() {
	    }

	    @Override
	    protected void setFonts(View view) {

	    }

	    @Override
	    protected void setActionBarRightButton() {

	    }

	    @Override
	    protected void setSharing() {

	    }

	    @Override
	    public void onLoginSucceed(GraphUser user, String key) {
	        // A null user does nothing, so no progress dialog is shown and no request is sent.
	        if(user != null) {

	        	try {
			        AppEventsLogger logger = AppEventsLogger.newLogger(this.getActivity());
			        // The event name carries Defines.SERVER as a suffix so events can be told
			        // apart per server; any failure while logging is swallowed so it cannot block
			        // the login.
			        logger.logEvent("fb_mobile_complete_registration-" + Defines.SERVER, 0.0, null);
	        	} catch (Exception e) {}

	        	if(getActivity() != null) {
					((CyterixMainActivity)getActivity()).showProgressDialog();
				}
	        	
	        	// The token is saved and the user type set to facebook before loginFacebook runs,
	        	// so the user already carries the Facebook type while that request is in flight.
	        	UserLogic.getInstance().saveFBToken(key);
	        	UserLogic.getInstance().getUser().setUserType(User.UserType.facebook);
	        	UserLogic.getInstance().loginFacebook(_handler, key);
	        }
	    }

	    @Override
	    public void onLoginError(Exception err) {
	        // Only dismisses the progress dialog; no error text is shown for a failed Facebook
	        // login.
	        if(getActivity() != null) {
	        	((CyterixMainActivity)getActivity()).dismissProgressDialog();
			}
	        
	    }
	    
	}
