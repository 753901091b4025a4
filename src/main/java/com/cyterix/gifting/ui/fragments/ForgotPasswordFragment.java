/*
 * Forgot-password screen. onCreateView sets up the host activity's toolbar, pre-fills the email
 * field from the "username_edittext" argument, and turns the send button on or off as the text
 * changes. A valid email on send becomes a ForgotPasswordItem sent through UserLogic with
 * _handler. The outcome comes back through onNetDataDone, where a 200 reveals the success panel
 * with a link back to login, or through onNetError, where a 500 shows the server message. The host
 * activity must be a CyterixMainActivity, since every setup step casts to it.
 */
package com.cyterix.gifting.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyterix.R;
import com.cyterix.gifting.logic.MessagesLogic;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.ForgotPasswordItem;
import com.cyterix.gifting.network.items.Message;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.ui.dialogs.CyterixDialogV2;
import com.cyterix.gifting.ui.fragments.base.BaseCyterixFragment;
import com.cyterix.gifting.util.Defines;

public class ForgotPasswordFragment extends BaseCyterixFragment {

	private TextView txt_loggin;
	private RelativeLayout layout_succes_password;
    private TextView txt_send_forgot_password;
	private EditText email_address;
	private TextView text_forgot_password;
	private TextView text_email_notvalid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.new_forgot_password_layout,
				container, false);

		Bundle arguments = getArguments();

		((CyterixMainActivity) getActivity()).setToolbarTitle("Forgot Password");
		((CyterixMainActivity) getActivity()).changeFrameContentPadding(false);
		((CyterixMainActivity) getActivity()).setToolBarImgLeftOnclick(true,
				true);
		((CyterixMainActivity) getActivity()).setCyterixStatusBarColor(android.R.color.transparent);
		((CyterixMainActivity) getActivity()).setToolbarTitleColor(R.color.grey_login_titles);

        // Stays "" when there are no arguments: getString on a null Bundle throws, and the catch
        // leaves the default.
        String nameEmail = "";
        try {
            nameEmail = arguments.getString("username_edittext", "");
        }catch (Exception ex){}

		layout_succes_password = (RelativeLayout) view.findViewById(R.id.layout_succes_password);
		txt_loggin = (TextView) view.findViewById(R.id.txt_loggin);
		email_address = (EditText) view.findViewById(R.id.email_address);
		text_forgot_password = (TextView) view.findViewById(R.id.text_forgot_password);
		// Before the global texts are in there is no "B38"; the screen then opens without it.
		try { text_forgot_password.setText(MessagesLogic.getInstance().getMessages().get("B38").MessageContent); } catch (Exception ex) {}
        email_address.setText(nameEmail);
		text_email_notvalid = (TextView) view.findViewById(R.id.text_email_notvalid);

		text_forgot_password.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));
		text_email_notvalid.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));
		email_address.setTypeface(((CyterixMainActivity) getActivity()).getFont(Defines.LATO_REGULAR));
		txt_send_forgot_password = (TextView) view.findViewById(R.id.txt_send_forgot_password);

        // Only checks emptiness, so a pre-filled but invalid address still starts with the button
        // enabled. The click handler validates again before sending.
        if(TextUtils.isEmpty(email_address.getText().toString())) {
			txt_send_forgot_password.setBackgroundResource(R.drawable.log_in_gray);
			txt_send_forgot_password.setEnabled(false);
			txt_send_forgot_password.setClickable(false);
		} else {
            txt_send_forgot_password.setBackgroundResource(R.drawable.log_in_purple);
            txt_send_forgot_password.setEnabled(true);
            txt_send_forgot_password.setClickable(true);

        }

		// Disabling happens on empty text and enabling only on a valid address. Text that is
		// non-empty but invalid leaves the button as it was. For example, typing a valid address
		// and then deleting its last few characters keeps the button enabled until the field is
		// cleared.
		email_address.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

                if(TextUtils.isEmpty(s.toString())) {
                    txt_send_forgot_password.setBackgroundResource(R.drawable.log_in_gray);
                    txt_send_forgot_password.setEnabled(false);
                    txt_send_forgot_password.setClickable(false);
                }

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

				Log.d("DEBUG", "beforeTextChanged : " + s);
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (com.cyterix.gifting.util.TextUtils.isEmailValid(s.toString())) {
                    text_email_notvalid.setVisibility(View.GONE);
                    txt_send_forgot_password
                            .setBackgroundResource(R.drawable.log_in_purple);
					txt_send_forgot_password.setEnabled(true);
					txt_send_forgot_password.setClickable(true);
				}

			}
		});

		// The address is rechecked at click time. An invalid one shows the B41 message and
		// disables the button instead of sending.
		txt_send_forgot_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (com.cyterix.gifting.util.TextUtils.isEmailValid(email_address.getText()
						.toString())) {

                    ForgotPasswordItem forgotPasswordItem = new ForgotPasswordItem();
                    forgotPasswordItem.email = email_address.getText().toString();
                    // Both sides of each comparison are string literals, so the second branch is
                    // taken and siteId is "9".
                    if ("Giftwell".toString().equals("Invitely")) {
                        forgotPasswordItem.siteId = "8";
                    } else if ("Giftwell".toString().equals("Giftwell")) {
                        forgotPasswordItem.siteId = "9";
                    }

					// The reply is delivered to this fragment's onNetDataDone or onNetError under
					// the forgot-password operation key.
					UserLogic.getInstance().forgotPasswordRequest(_handler,
							forgotPasswordItem);
				} else {
					text_email_notvalid.setVisibility(View.VISIBLE);
                    try { text_email_notvalid.setText(MessagesLogic.getInstance().getMessages().get("B41").MessageContent); } catch (Exception ex) {}
					txt_send_forgot_password
							.setBackgroundResource(R.drawable.log_in_gray);
					txt_send_forgot_password.setEnabled(false);
					txt_send_forgot_password.setClickable(false);
				}
			}
		});

		return view;

	}

	@Override
	protected void setSharing() {

	}

	@Override
	protected void setFonts(View v) {

	}

	@Override
	public int getScreenNameRes() {
		return 0;
	}

	@Override
	protected void setActionBarTitle() {

	}

	@Override
	protected void setActionBarRightButton() {

	}



	/**
	 * Only the forgot-password key is handled, and its payload must be an Integer HTTP-style
	 * status. Any result other than 200 leaves the screen unchanged.
	 */
	@Override
	public void onNetDataDone(Object obj, int operationKey) {

		switch (operationKey) {

		// forgot password request
		case Defines.OP_USER_FORGOT_PASSWORD:
			int result = (Integer)obj;
			
			if(result == (200)) { //success
				
				layout_succes_password.setVisibility(View.VISIBLE);
				
				SpannableString ss = new SpannableString("logging");
				// Tapping the link clears the back stack before opening the login fragment.
				ClickableSpan clickableSpan = new ClickableSpan(){

					@Override
					public void onClick(View widget) {
						((CyterixMainActivity) getActivity()).clearBackStak();
						((CyterixMainActivity) getActivity()).openLoginFragment();
					}
					  
				};
				
				// The range 0 to 7 covers all seven characters of "logging", so the whole word is
				// clickable and colored.
				ss.setSpan(clickableSpan, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.terms_color)),0, 7 ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				txt_loggin.setText(ss);
				// Without LinkMovementMethod the TextView would not deliver taps to the
				// ClickableSpan.
				txt_loggin.setMovementMethod(LinkMovementMethod.getInstance());
				
				
			}

			break;
		}
	}

	/**
	 * Closes any progress indicator and the shared dialog, then shows a server message only for
	 * error type 500.
	 */
	@Override
	public void onNetError(int errType, Object resObj, int operationKey) {
		if(getActivity() != null)
			((CyterixMainActivity) getActivity()).dismissProgressDialog();
        // getActivity may be null after detach, so getInstance could be handed null. Any failure
        // while dismissing is ignored.
        try {
            CyterixDialogV2.getInstance(getActivity()).dismiss();
        } catch (Exception e) {


        }

        // The email error label is reused to show the server's B40 text.
        if( errType == 500){
			Message result_returned = MessagesLogic.getInstance().getMessages().get("B40");

            text_email_notvalid.setVisibility(View.VISIBLE);
            text_email_notvalid.setText(result_returned.MessageContent);
        }
	}
}
