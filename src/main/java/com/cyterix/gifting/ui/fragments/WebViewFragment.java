/*
 * Hosts an in-app WebView that loads the URL passed under "url_link", titled with "url_link_title"
 * or a default. A custom WebViewClient watches each navigation. A URL containing
 * CyterixMainActivity.PAYPAL_REDIRECT_URL and "status=0" has its query parameters parsed into a
 * PaypalObject and sent to BuyLogic. Any other URL containing "status=fail" pops the screen. When
 * that commit returns 204 under OP_COMMIT_DATA_PAYPAL, a one-button dialog built from message "B4"
 * is shown. Its buttons clear the back stack, open the occasions screen and reset shared state in
 * several logic singletons.
 */
package com.cyterix.gifting.ui.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyterix.R;
import com.cyterix.gifting.logic.BucketsLogic;
import com.cyterix.gifting.logic.BuyLogic;
import com.cyterix.gifting.logic.ContactsLogic;
import com.cyterix.gifting.logic.LogicStack;
import com.cyterix.gifting.logic.MessagesLogic;
import com.cyterix.gifting.logic.PulseManager;
import com.cyterix.gifting.network.items.Message;
import com.cyterix.gifting.network.items.PaypalObject;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.ui.dialogs.CyterixDialogV2;
import com.cyterix.gifting.ui.fragments.base.BaseCyterixFragment;
import com.cyterix.gifting.util.Defines;

public class WebViewFragment extends BaseCyterixFragment {

	private WebView _webView;
	private String _url;
	/**
	 * This is public, static and mutable, and getScreenNameRes returns whatever value it holds at
	 * the time of the call.
	 */
	public static int SCREEN_NAME_RES = R.string.web_view_title;
	public  String _urltemp,_title="";
	/**
	 * The dialog is kept in a field so that its own button callbacks can dismiss it. It is
	 * assigned in showB4Dialog.
	 */
	private Dialog B4Dialog;

	@Override
	public int getScreenNameRes() {
		return SCREEN_NAME_RES;
	}

	@Override
	protected void setFonts(View view) {
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {



		View view = inflater.inflate(R.layout.web_app_view_fragment, container, false);
		((CyterixMainActivity) getActivity()).changeFrameContentPadding(true);
		((CyterixMainActivity)getActivity()).setToolbarBackgroundColor(R.color.purple_new);
		((CyterixMainActivity)getActivity()).setToolBarImgLeftOnclick(true, false);
		((CyterixMainActivity)getActivity()).setCyterixStatusBarColor(getResources().getColor(R.color.purple_new));
		((CyterixMainActivity) getActivity()).setToolbarTitleColor(android.R.color.white);


		_webView = (WebView) view.findViewById(R.id.web_view_gift);

		try{
			// The strict greater-than means content access is enabled only above Honeycomb. Any
			// exception from the call is swallowed.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				_webView.getSettings().setAllowContentAccess(true);
			}
		}catch (Exception e){}

	

		_webView.setVerticalScrollBarEnabled(true);
		_webView.getSettings().setAppCacheEnabled(true);

		_webView.getSettings().setDatabaseEnabled(true);

		// Cache (including disk files), history and form data are cleared each time the view is
		// created, so every opening starts without earlier page state.
		_webView.clearCache(true);
		_webView.clearHistory();
		_webView.clearFormData();
		_webView.getSettings().setJavaScriptEnabled(true);
		// A scale of 0 leaves the initial zoom to the WebView default, which works together with
		// the wide viewport set below.
		_webView.setInitialScale(0);
		_webView.getSettings().setBuiltInZoomControls(false);
		_webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		_webView.getSettings().setSupportZoom(false);
		_webView.getSettings().setUseWideViewPort(true);
		_webView.getSettings().setDomStorageEnabled(true);
		_webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		_webView.setWebChromeClient(new WebChromeClient());
		// This plain client is replaced further down whenever a url_link argument is present.
		_webView.setWebViewClient(new WebViewClient());

		// Focus is requested on touch down and up so page input fields can take the keyboard.
		// Returning false lets the WebView still handle the event.
		_webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		_url = getArguments().getString("url_link");
		_title = getArguments().getString("url_link_title");
		Log.d("url",_url);
		if(getArguments().getString("url_link")!=null)
		{
			_webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);

				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					_urltemp = url;

					// The payment redirect is checked first. "status=fail" is only looked at for
					// URLs that are not the redirect.
					if(url.contains((CyterixMainActivity.PAYPAL_REDIRECT_URL)))
					{
						if(url.contains("status=0"))
						{
							Uri aUri = Uri.parse(url);
							PaypalObject _paypalObject = new PaypalObject();
							// A missing or non-numeric orderId or siteId makes parseInt throw
							// inside this callback.
							_paypalObject.OrderId = Integer.parseInt(aUri.getQueryParameter("orderId"));
							_paypalObject.SiteId = Integer.parseInt(aUri.getQueryParameter("siteId"));
							_paypalObject.UserToken = aUri.getQueryParameter("userToken");
							_paypalObject.PaymentToken = aUri.getQueryParameter("paymentToken");

							String appid = "";

							// With these literals the first test is false and the second is true,
							// so appid becomes "9" and Source becomes 9.
							if(("Cyterix").equals("Evite")) {
								appid = "8";
								_paypalObject.Source = 8;
							}
							else if (("Cyterix").equals("Cyterix")) {
								appid = "9";
								_paypalObject.Source = 9;
							}

							// The result comes back through onNetDataDone or onNetError with
							// OP_COMMIT_DATA_PAYPAL.
							BuyLogic.getInstance().createUpdatePaypalWithPaymentToken(_handler, _paypalObject, appid);

						}

					}else
					{
						if(url.contains("status=fail"))
						{
							((CyterixMainActivity)getActivity()).onBackPressed();
						}
					}

					// The default WebViewClient returns false, so the WebView goes on to load the
					// URL even after a payment commit or a back press.
					return super.shouldOverrideUrlLoading(view, url);
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// The page can finish loading after the fragment is detached, so the progress
					// dialog is dismissed only while an activity exists.
					if(getActivity()!=null)
						((CyterixMainActivity)getActivity()).dismissProgressDialog();
				}
			});


			_webView.loadUrl(_url);


		}

		// Swallows clicks so they don't reach views underneath
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});


		// Bucket data is cleared each time this view is created.
		BucketsLogic.getInstance().clearData();

		if(getActivity() != null){
			// A null or empty title falls back to the web_view_title string.
			if(TextUtils.isEmpty(_title))
				((CyterixMainActivity)getActivity()).setToolbarTitle(getActivity().getResources()
					.getString(R.string.web_view_title));
			else
				((CyterixMainActivity)getActivity()).setToolbarTitle(_title);
		}
		return view;
	}
	
	/**
	 * This only works after onCreateView, because _webView is assigned there.
	 */
	public void setNewParamas(Context cntx,String url,String title){
		_webView.loadUrl(url);
		((CyterixMainActivity)getActivity()).setToolbarTitle(title);
	}

	@Override
	public void onResume() {
		// The WebView resumes its paused timers and rendering before the fragment's own resume
		// runs.
		_webView.onResume();
		super.onResume();
	}
	@Override
	protected void setSharing() {
	}

	@Override
	public void showConnectionError(){

		if(getActivity()!=null)
			((CyterixMainActivity)getActivity()).dismissProgressDialog();
		super.showConnectionError();
	}
	@Override
	protected void setActionBarRightButton() {

	}

	@Override
	protected void setActionBarTitle() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Resize mode shrinks the window when the keyboard opens, so focused page fields stay
		// visible.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onNetDataDone(Object msg, int operationKey) {

		if(operationKey == Defines.OP_COMMIT_DATA_PAYPAL){
			// msg is cast to Integer, and only 204 counts as a completed commit. Other codes show
			// nothing.
			if ((Integer)msg == 204) {
				if(getActivity()!=null)
					((CyterixMainActivity)getActivity()).dismissProgressDialog();
				try {
					// If message "B4" is absent from the map, the resulting exception is caught
					// and printed and no dialog appears.
					Message message = MessagesLogic.getInstance().getMessages().get("B4");
					showB4Dialog(message.MessageTitle, message.MessageContent, "OK");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	@Override
	public void onNetError(int errType, Object msg, int requestCode) {

		if(requestCode == Defines.OP_COMMIT_DATA_PAYPAL){
			if((Integer)msg == 204)

			;
		}


		super.onNetError(errType, msg, requestCode);
	}
	
	private void showB4Dialog(String title, String message, String buttonTitle){
		// This listener and the one passed last to createOneButtonDialog run the same steps. The
		// back stack is cleared before the occasions screen opens, then the shared contact,
		// friend, bucket and search state is reset, and finally the dialog is dismissed.
		CyterixDialogV2.onClickDialogButton func = new CyterixDialogV2.onClickDialogButton() {
			
			@Override
			public void onClick(View v) {
				((CyterixMainActivity)getActivity()).clearBackStak();

				((CyterixMainActivity)getActivity()).openOccasionsScreen();

				BucketsLogic.getInstance().clearData();
				LogicStack.getInstance().clearFriendFromLogic();
				ContactsLogic.getInstance().setContactItem(null);
				ContactsLogic.getInstance().setTextToshow(null);
				ContactsLogic.getInstance().setMsgToShow(null);

				PulseManager.getInstance().setEdittextsearchValue("");

				B4Dialog.dismiss();
			}
		};
		
		B4Dialog = CyterixDialogV2.getInstance(getActivity()).createOneButtonDialog(R.drawable.overlay_bigicon_yellow_exclamation, title, message, buttonTitle, func, 0, new CyterixDialogV2.onClickDialogButton(){

			@Override
			public void onClick(View v) {
				((CyterixMainActivity)getActivity()).clearBackStak();

				((CyterixMainActivity)getActivity()).openOccasionsScreen();

				BucketsLogic.getInstance().clearData();
				LogicStack.getInstance().clearFriendFromLogic();
				ContactsLogic.getInstance().setContactItem(null);
				ContactsLogic.getInstance().setTextToshow(null);
				ContactsLogic.getInstance().setMsgToShow(null);

				PulseManager.getInstance().setEdittextsearchValue("");

				B4Dialog.dismiss();				
			}});
	}
}
