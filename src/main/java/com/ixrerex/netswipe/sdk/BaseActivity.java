/*
 * Shared base for the SDK's screens. onCreate drops the title bar, hides the action bar on API 11
 * and up, reads the card-type list and action-bar styling from the launching intent, registers a
 * local receiver for the finish-all and show-error broadcasts, keeps the screen on and creates an
 * orientation manager with the native source. onDestroy unregisters that receiver. It clears the
 * icon cache only when cleanImages was set earlier, as the finish-all broadcast does. Subclasses
 * supply handleError, which the receiver calls with the message and retry flag.
 */
package com.ixrerex.netswipe.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.ixrerex.netswipe.sdk.enums.OrientationSource;
import com.ixrerex.netswipe.sdk.ui.CardIconProvider;
import com.ixrerex.netswipe.sdk.ocr.LibLoader;
import com.ixrerex.netswipe.sdk.support.LocalBroadcaster;
import com.ixrerex.netswipe.sdk.support.OrientationManager;

import java.util.ArrayList;

public abstract class BaseActivity extends Activity {

	/**
	 * These keys are the intent extras that onCreate reads; callers put the styling and card types
	 * under them before starting the activity.
	 */
	public final static String EXTRA_KEY_IN_ENABLED = "com.ixrerex.sdk.EXTRA_KEY_IN_ENABLED";
	public final static String EXTRA_SUPPORTED_CREDIT_CARD_TYPES = "com.ixrerex.sdk.EXTRA_SUPPORTED_CREDIT_CARD_TYPES";
	public final static String EXTRA_CUSTOM_GRADIENT_COLORS = "com.ixrerex.sdk.EXTRA_CUSTOM_GRADIENT_COLORS";
	public final static String EXTRA_CUSTOM_BORDER_COLOR = "com.ixrerex.sdk.EXTRA_CUSTOM_BORDER_COLOR";
	public final static String EXTRA_CUSTOM_OVERFLOW_COLOR = "com.ixrerex.sdk.EXTRA_CUSTOM_OVERFLOW_COLOR";
	public final static String EXTRA_CUSTOM_ICON = "com.ixrerex.sdk.EXTRA_CUSTOM_ICON";
	public final static String EXTRA_CUSTOM_TEXT_COLOR = "com.ixrerex.sdk.EXTRA_CUSTOM_TEXT_COLOR";

	/**
	 * Raw list taken straight from the intent; it stays null when the caller sent no card types.
	 */
	protected ArrayList supportedCreditCardTypes;

	protected int[] customActionBarGradientColors;
	protected int customActionBarBorderColor;
	protected int customActionBarOverflowColor;
	protected Bitmap customActionBarIcon;
	protected int customActionBarTextColor;

	protected OrientationManager mRotationManager;

	private BroadcastReceiver receiver = new BaseActivityReceiver(this);

	/**
	 * Set by the receivers before finish so that onDestroy also clears the shared icon cache.
	 */
	protected boolean cleanImages = false;
	/**
	 * PreviewFrameCallback compares this with the empty string: any other text makes a detected
	 * card end in showError with this text and pendingErrorAllowRetry.
	 */
	protected String pendingErrorText = "";

	protected boolean pendingErrorAllowRetry = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested in the base onCreate so it runs before any subclass sets its content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (LibLoader.requiredAPI(11))
			hideActionBar();

		Intent intent = getIntent();
		supportedCreditCardTypes = (ArrayList) intent.getSerializableExtra(EXTRA_SUPPORTED_CREDIT_CARD_TYPES);

		// Colour extras that are missing read as 0, and missing gradient colours leave the array
		// null.
		customActionBarTextColor = intent.getIntExtra(EXTRA_CUSTOM_TEXT_COLOR, 0);
		customActionBarGradientColors = intent.getIntArrayExtra(EXTRA_CUSTOM_GRADIENT_COLORS);
		customActionBarBorderColor = intent.getIntExtra(EXTRA_CUSTOM_BORDER_COLOR, 0);
		customActionBarOverflowColor = intent.getIntExtra(EXTRA_CUSTOM_OVERFLOW_COLOR, 0);
		customActionBarIcon = intent.getParcelableExtra(EXTRA_CUSTOM_ICON);

		// A caller that supplies no icon gets the provider's default icon instead.
		if (customActionBarIcon == null)
			customActionBarIcon = CardIconProvider.getIcon(CardIconProvider.defaultIcon);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ixrerex.sdk.ACTION_FINISH_ALL_ACTIVITIES");
		intentFilter.addAction("com.ixrerex.sdk.ACTION_SHOW_ERROR_VIEW");
		// The receiver is registered here and unregistered in onDestroy, so broadcasts reach the
		// activity only while it exists.
		LocalBroadcaster.getInstance(this).registerReceiver(receiver, intentFilter);

		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);

		mRotationManager = new OrientationManager(this, OrientationSource.NATIVE);

	}

	@SuppressLint("NewApi")
	private void hideActionBar() {
		if (this.getActionBar() != null)
			this.getActionBar().hide();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcaster.getInstance(this).unregisterReceiver(receiver);

		// The cache is cleared only when a finish broadcast marked it.
		if (cleanImages)
			CardIconProvider.clearCache();
	}

	protected abstract void handleError(String message, boolean allowRetry);
}
