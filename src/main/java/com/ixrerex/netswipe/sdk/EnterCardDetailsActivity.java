/*
 * Shows the screen where a card number, expiry date and CVV are entered or confirmed after a scan,
 * and reports the outcome over local broadcasts. onCreate reads the intent extras into fields,
 * then picks a layout state: manual entry, scan result, processing, or a progress pie. The text
 * watchers and click listeners hold this activity and act through its package-visible fields and
 * methods such as validateInput, showError and showCardNumberEntry. validateInput copies checked
 * user input into cardInformation and enables the confirm and pie buttons. When the pie finishes,
 * cardInformation and scanReference are broadcast and the activity closes.
 */
package com.ixrerex.netswipe.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrerex.netswipe.sdk.core.NetswipeCardInformation;
import com.ixrerex.netswipe.sdk.enums.BackofficeState;
import com.ixrerex.netswipe.sdk.enums.CreditCardType;
import com.ixrerex.netswipe.sdk.enums.EntryMethod;
import com.ixrerex.netswipe.sdk.enums.OcrCallState;
import com.ixrerex.netswipe.sdk.support.CreditCardUtils;
import com.ixrerex.netswipe.sdk.support.DensityUtil;
import com.ixrerex.netswipe.sdk.support.LoadingIndicator;
import com.ixrerex.netswipe.sdk.support.LocalBroadcaster;
import com.ixrerex.netswipe.sdk.ui.CardIconProvider;
import com.ixrerex.netswipe.sdk.ui.ExpiryDateField;
import com.ixrerex.netswipe.sdk.ui.FontHolder;
import com.ixrerex.netswipe.sdk.ui.ItemListPanel;
import com.ixrerex.netswipe.sdk.ui.LabeledTextField;
import com.ixrerex.netswipe.sdk.ui.LocalizedStrings;
import com.ixrerex.netswipe.sdk.ui.PieButton;
import com.ixrerex.netswipe.sdk.ui.PieButtonFinishedListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements PieButtonFinishedListener so that the progress pie can report when it completes,
 * which triggers the final broadcast in progressPieButtonFinished.
 */
public class EnterCardDetailsActivity extends BaseActivity implements PieButtonFinishedListener {

	/**
	 * Intent extra keys that a caller can set. A missing input-enabled flag reads as false, and a
	 * missing retry flag reads as true.
	 */
	public static final String EXTRA_CARD_DETAILS_INPUT_ENABLED = "com.ixrerex.sdk.EXTRA_CARD_DETAILS_INPUT_ENABLED";
	public static final String EXTRA_CARD_PREVIEW_IMAGE_DATA = "com.ixrerex.sdk.EXTRA_CARD_PREVIEW_IMAGE_DATA";
	public static final String EXTRA_RETRY_POSSIBLE = "com.ixrerex.sdk.EXTRA_RETRY_POSSIBLE";

	static String TAG = "EnterCardDetailsActivity";

	/**
	 * Used with matches(), so the whole CVV text must be three or more digits. For example, "123"
	 * and "1234" pass, while "12" and "12a" fail.
	 */
	private Pattern cvvPattern = Pattern.compile("[0-9]{3,}");

	private LinearLayout cardInputLayout = null;

	private TextView messageView = null;

	private ImageView scanIconView = null;
	private ImageView previewImageView = null;

	/**
	 * Package-visible fields so that the helper listener and watcher classes in this package can
	 * reach them.
	 */
	LabeledTextField cardNumberField = null;
	ExpiryDateField expiryDateField = null;
	LabeledTextField cvvField = null;

	PieButton pieButton = null;

	Button confirmButton = null;
	private Button doneButton = null;
	private Button retryButton = null;
	private Button keyInButton = null;

	/* default text color */
	private ColorStateList defaultTextColors;

	/* intent input data */
	BackofficeState scanState;
	/**
	 * The entry method and remote OCR state are read once in onCreate, and they decide both the
	 * initial layout and whether the pie button may be enabled.
	 */
	EntryMethod scanStep;
	private boolean keyInEnabled;
	private boolean retryPossible;
	private boolean cardDetailsInputEnabled;
	/**
	 * When true, the expiry date came with the scan result, and validateInput does not check the
	 * expiry text field.
	 */
	boolean expiryDateProvided;
	/**
	 * Built in onCreate with the supported card types. showScanResult replaces it with the parcel
	 * from the intent, and validateInput writes the user's values into it.
	 */
	NetswipeCardInformation cardInformation;
	String scanReference;
	OcrCallState remoteState;

	private Bitmap previewBitmap = null;

	/**
	 * Built in onCreate from the current month and year, so it only accepts dates that are not in
	 * the past.
	 */
	private Pattern expiryDatePattern;

	/**
	 * The receiver and listeners are created during construction and hold this activity. The
	 * receiver is registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver backofficeUpdateReceiver = new EnterCardDetailsReceiver(this);

	private View.OnClickListener keyInListener = new ManualEntryClickListener(this);

	private View.OnClickListener retryListener = new RescanClickListener(this);

	private View.OnClickListener confirmListener = new ConfirmClickListener(this);

	private View.OnClickListener pieListener = new FinishClickListener(this);

	private View.OnClickListener doneListener = new ErrorDoneClickListener(this);

	private TextWatcher cardNumberWatcher = new CardNumberTextWatcher(this);

	private TextWatcher expiryDateWatcher = new ExpiryDateWatcher(this);

	private TextWatcher cvvWatcher = new CvvWatcher(this);

	/**
	 * Return the drawable for the card icon.
	 *
	 * @param cardType
	 *            - The card type.
	 * @return Returns the drawable for the card icon.
	 */
	private Drawable getCardIcon(CreditCardType cardType) {
		// Returns null when there is no card type, so the field shows no icon. Any type not listed
		// falls to the default card icon.
		Drawable drawable = null;

		if (cardType == null) {
			return null;
		}

		switch (cardType) {
		case VISA:
			drawable = CardIconProvider.getDrawable(getResources(), CardIconProvider.VISA_ICON);
			break;
		case MASTER_CARD:
			drawable = CardIconProvider.getDrawable(getResources(), CardIconProvider.MASTER_CARD_ICON);
			break;
		case AMERICAN_EXPRESS:
			drawable = CardIconProvider.getDrawable(getResources(), CardIconProvider.AMERICAN_EXPRESS_ICON);
			break;
		case DINERS_CLUB:
			drawable = CardIconProvider.getDrawable(getResources(), CardIconProvider.DINERS_CLUB_ICON);
			break;
		case DISCOVER:
			drawable = CardIconProvider.getDrawable(getResources(), CardIconProvider.DISCOVER_ICON);
			break;
		default:
			drawable = CardIconProvider.getDrawable(getResources(), CardIconProvider.DEFAULT_CARD_ICON);
		}

		return drawable;
	}

	/**
	 * A retry is offered only when the message allows it and the intent allowed retries. Otherwise
	 * the done button is shown instead.
	 */
	final void showError(String errorText, boolean retryPossibleMessage) {
		// check if retry is possible for message
		if (retryPossibleMessage && retryPossible) {
			// if so, enabling retry and disabling done button
			retryButton.setVisibility(View.VISIBLE);
			// Retry replaces done only when both the message and the intent allow a retry.
			// Otherwise the user can only finish.
			doneButton.setVisibility(View.GONE);
		} else {
			retryButton.setVisibility(View.GONE);
			doneButton.setVisibility(View.VISIBLE);
		}

		// check if key in is enabled
		if (keyInEnabled) {
			// The key-in button is only ever shown here, never hidden, so its earlier visibility
			// stays when key-in is off.
			keyInButton.setVisibility(View.VISIBLE);
		}

		confirmButton.setVisibility(View.GONE);
		pieButton.setVisibility(View.GONE);
		scanIconView.setVisibility(View.GONE);

		// A null or empty text falls back to the localized generic scanning error.
		if (errorText == null || errorText.equals("")) {
			messageView.setText(LocalizedStrings.getString(this, "scanning_error"));
		} else {
			messageView.setText(errorText);
		}

		messageView.setVisibility(View.VISIBLE);
		messageView.setTextColor(Color.RED);
	}

	/**
	 * Returns true only when every shown field is valid. Invalid fields are coloured red or marked
	 * invalid, and valid fields are restored to the default colour captured in onCreate.
	 */
	final boolean validateInput() {
		boolean allDataProvidedByUser = true;
		if (cardDetailsInputEnabled) {
			String dateStr = expiryDateField.getTextField().getText().toString();
			Matcher match = expiryDatePattern.matcher(dateStr);
			String secureCodeStr = cvvField.getTextField().getText().toString();
			Matcher secureCodeMatch = cvvPattern.matcher(secureCodeStr);

			/* if expiry date is not included, check expiry date user input field */
			if (!expiryDateProvided) {
				// The accepted text has the shape "MM / YY", so the month is characters 0 to 1 and
				// the year starts at index 5. For example, "07 / 29" gives month "07" and year
				// "29".
				if (match.matches()) {
					expiryDateField.setValid(true);
					cardInformation.setExpiryDateMonth(dateStr.substring(0, 2));
					cardInformation.setExpiryDateYear(dateStr.substring(5));
				} else {
					expiryDateField.setValid(false);
					allDataProvidedByUser = false;
				}
			}

			/* for both cases, check cvv also as it is user input */
			if (secureCodeMatch.matches()) {
				cvvField.getTextField().setTextColor(defaultTextColors);
				cardInformation.setCvvCode(secureCodeStr);
			} else {
				cvvField.getTextField().setTextColor(Color.RED);
				allDataProvidedByUser = false;
			}
		}

		if (scanStep == EntryMethod.ENTER_CARD_DETAILS_MANUALLY) {
			String cardNumber = cardNumberField.getTextField().getText().toString();
			// A manual card number must be longer than ten characters and pass the Luhn checksum,
			// for example at least 11 digits.
			if (cardNumber.length() > 10 && CreditCardUtils.isValidLuhn(cardNumber)) {
				cardNumberField.getTextField().setTextColor(defaultTextColors);
				cardInformation.setCardNumber(cardNumber);
			} else {
				cardNumberField.getTextField().setTextColor(Color.RED);
				allDataProvidedByUser = false;
			}
		}

		confirmButton.setEnabled(allDataProvidedByUser);
		// The pie button also needs the OCR call to have finished, so valid input alone does not
		// allow finishing while the scan is still pending.
		pieButton.setEnabled(allDataProvidedByUser && remoteState == OcrCallState.INITIATE_OCR_SCAN_CALL_FINISHED);

		return allDataProvidedByUser;
	}

	/**
	 * Resets the screen for typing a card number. It clears the number, the CVV and, when the
	 * expiry field is shown, the expiry too, hides every button except confirm, and focuses the
	 * number field.
	 */
	final void showCardNumberEntry() {
		scanIconView.setVisibility(View.GONE);
		cardInputLayout.setVisibility(View.VISIBLE);
		keyInButton.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		doneButton.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.GONE);
		if (!expiryDateProvided && cardDetailsInputEnabled) {
			expiryDateField.setVisibility(View.VISIBLE);
			expiryDateField.setEnabled(true);
			expiryDateField.clear();
		} else {
			expiryDateField.setVisibility(View.GONE);
		}

		cvvField.getTextField().setEnabled(true);
		cvvField.getTextField().setText("");

		LoadingIndicator.setActive(true);

		cardNumberField.setVisibility(View.VISIBLE);
		cardNumberField.getTextField().setEnabled(true);
		cardNumberField.getTextField().setText("");
		cardNumberField.getTextField().requestFocus();

		// SHOW_FORCED opens the soft keyboard for the number field at once, without waiting for a
		// tap.
		InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imgr.toggleSoftInputFromWindow(cardNumberField.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
	}

	private void showScanResult() {
		// Replaces the card information built in onCreate with the scanned result passed in the
		// intent.
		cardInformation = getIntent().getParcelableExtra("com.ixrerex.sdk.DATA_NET_SWIPE_CARD_INFORMATION");
		cardNumberField.getTextField().setText(cardInformation.getCardNumberGrouped());

		// A scanned expiry date is filled in and locked, and focus moves to the CVV. Otherwise the
		// user must type the expiry first.
		if (expiryDateProvided) {
			expiryDateField.setMonthYear(cardInformation.getExpiryDateMonth(), cardInformation.getExpiryDateYear());
			expiryDateField.setEnabled(false);

			cvvField.focusField();
		} else {
			expiryDateField.focusField();
		}

		/* show the card type icon in the card number field */
		cardNumberField.setCompoundDrawable(getCardIcon(cardInformation.getCardType()));

		scanIconView.setVisibility(View.GONE);

		LoadingIndicator.setActive(false);
	}

	/**
	 * Layout while the OCR call is still polling. The number row is shown with the scan icon and
	 * message, but the number field itself stays hidden.
	 */
	final void showProcessing() {
		cardInputLayout.setVisibility(View.VISIBLE);
		scanIconView.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.VISIBLE);
		cardNumberField.setVisibility(View.GONE);
		if (!expiryDateProvided && cardDetailsInputEnabled) {
			expiryDateField.setVisibility(View.VISIBLE);
		} else {
			expiryDateField.setVisibility(View.GONE);
		}

		LoadingIndicator.setActive(false);
	}

	/**
	 * Show unsupported card error message.
	 */
	final void showUnsupportedCard() {
		// The key-in button stays visible only in manual entry mode, and done is the only exit
		// offered.
		keyInButton.setVisibility(scanStep == EntryMethod.ENTER_CARD_DETAILS_MANUALLY ? View.VISIBLE : View.GONE);
		confirmButton.setVisibility(View.GONE);
		pieButton.setVisibility(View.GONE);
		doneButton.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.GONE);
		cardNumberField.setVisibility(View.GONE);
		if (expiryDateProvided) {
			expiryDateField.setVisibility(View.GONE);
		} else {
			expiryDateField.setVisibility(View.VISIBLE);
		}
		messageView.setText(LocalizedStrings.getString(this, "error_message_card_unsupported"));
		messageView.setVisibility(View.VISIBLE);
		messageView.setTextColor(Color.RED);
	}

	private void showPieProgress() {
		expiryDateField.setVisibility(View.GONE);
		cvvField.setVisibility(View.GONE);
		confirmButton.setVisibility(View.GONE);
		previewImageView.setVisibility(View.VISIBLE);
		pieButton.setVisibility(View.VISIBLE);
		pieButton.setShowPie(true);
	}

	@Override
	protected void handleError(String errorText, boolean retryPossible) {
		// An error is shown at once only while the pie button is visible. Otherwise it is kept in
		// the inherited pending fields, and showing it at once clears any stored error.
		if (pieButton.getVisibility() == View.VISIBLE) {
			this.showError(errorText, retryPossible);
			this.pendingErrorText = "";
			this.pendingErrorAllowRetry = false;
		} else {
			this.pendingErrorText = errorText;
			this.pendingErrorAllowRetry = retryPossible;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		/*
		 * On large screens, checks the orientation of the screen, if it is portrait, the view gets set to 4:3 proportion.
		 */
		if (DensityUtil.isTablet(EnterCardDetailsActivity.this)) {

			// On tablets the root layout is always MAX_WIDTH_PX wide. In portrait its height is
			// 4/3 of that, so a width of 600 gives a height of 800, and in landscape it is square.
			int frameHeight;

			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				frameHeight = (FontHolder.MAX_WIDTH_PX) * 4 / 3;
			} else {
				frameHeight = FontHolder.MAX_WIDTH_PX;
			}
			RelativeLayout layout = (RelativeLayout) findViewById(FontHolder.ID_ROOT);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
			layoutParams.height = frameHeight;
			layoutParams.width = FontHolder.MAX_WIDTH_PX;
			layout.setLayoutParams(layoutParams);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* build regex pattern for expiry date input */
		SimpleDateFormat sdf_month = new SimpleDateFormat("MM");
		SimpleDateFormat sdf_year = new SimpleDateFormat("yy");
		String current_month = sdf_month.format(new Date());
		String current_year = sdf_year.format(new Date());

		// The month part allows months from the current month through 12 in the current year. For
		// month 11 it is 1[1-2], and for month 03 it is 0[3-9]|1[0-2].
		String expires_months_patt;
		int current_month_int = Integer.valueOf(current_month);
		if (current_month_int > 9) {
			expires_months_patt = "(((1[" + String.valueOf(current_month.charAt(1)) + "-2])";
		} else {
			expires_months_patt = "(((0[" + String.valueOf(current_month.charAt(1)) + "-9]|1[0-2])";
		}
		// The month and year must be separated by whitespace, a slash and whitespace. \s matches
		// any whitespace character, not only a space.
		String expires_date_patt = expires_months_patt + "\\s/\\s";
		String year_plus_one = String.valueOf(Integer.valueOf(current_year) + 1);
		String year_plus_ten = String.valueOf(Integer.valueOf(current_year) + 10);
		// The first alternative ties the limited months to the current year. The second
		// alternative allows any month 01 to 12 in a later year.
		String year_patt = "(" + current_year + ")";
		year_patt += ")|(";
		year_patt += "(0[1-9]|1[0-2])";
		expires_date_patt += year_patt;
		expires_date_patt += "\\s/\\s";
		// Later years are those from yy+1 to the end of that decade, together with any year whose
		// tens digit is at least that of yy+10. For example, with yy at 47 this is 48 to 49 plus
		// 50 to 99.
		year_patt = "(" + year_plus_one.charAt(0) + "[" + year_plus_one.charAt(1) + "-9]|";
		year_patt += "[" + year_plus_ten.charAt(0) + "-9][0-9])";
		expires_date_patt += year_patt;
		expires_date_patt += "))";
		expiryDatePattern = Pattern.compile(expires_date_patt);

		/* create card information with the supported card types */
		cardInformation = new NetswipeCardInformation(supportedCreditCardTypes);

		/* collect intent data */
		scanReference = getIntent().getStringExtra("com.ixrerex.sdk.DATA_NET_SWIPE_SCAN_REFERENCE");
		// The entry method and remote state are cast from serializable extras. A missing extra
		// gives null, which matches none of the layout branches below.
		scanStep = (EntryMethod) getIntent().getSerializableExtra("com.ixrerex.sdk.DATA_SCAN_STEP");
		remoteState = (OcrCallState) getIntent().getSerializableExtra("com.ixrerex.sdk.DATA_REMOTE_STATE");
		expiryDateProvided = getIntent().getBooleanExtra("com.ixrerex.sdk.DATA_NET_SWIPE_EXPIRY_DATE_PROVIDED", false);
		cardDetailsInputEnabled = getIntent().getBooleanExtra(EXTRA_CARD_DETAILS_INPUT_ENABLED, false);
		keyInEnabled = getIntent().getBooleanExtra("com.ixrerex.sdk.EXTRA_KEY_IN_ENABLED", false);
		retryPossible = getIntent().getBooleanExtra(EXTRA_RETRY_POSSIBLE, true);

		/* build the layout */
		RelativeLayout frame = FontHolder.createCardEntryLayout(this, cardDetailsInputEnabled);
		/*
		 * On large screens, checks the orientation of the screen, if it is portrait, the view gets set to 4:3 proportion.
		 */
		if (DensityUtil.isTablet(EnterCardDetailsActivity.this)) {

			int frameHeight;

			// mRotationManager and the custom action bar values come from the base class.
			if (mRotationManager.isPortrait()) {
				frameHeight = (FontHolder.MAX_WIDTH_PX) * 4 / 3;
			} else {
				frameHeight = FontHolder.MAX_WIDTH_PX;
			}

			frame = FontHolder.wrapCentered(frame, FontHolder.MAX_WIDTH_PX, frameHeight);
		}
		setContentView(frame);

		/* setup actionbar */
		ItemListPanel actionBar = new ItemListPanel((RelativeLayout) this.findViewById(FontHolder.ID_ROOT),
				FontHolder.density);
		actionBar.setGradient(customActionBarGradientColors, GradientDrawable.Orientation.TOP_BOTTOM);
		actionBar.setBorderColor(customActionBarBorderColor);
		actionBar.setListBackgroundColor(customActionBarOverflowColor);
		actionBar.setPrimaryImage(customActionBarIcon);
		actionBar.setTextColor(customActionBarTextColor);
		actionBar.setTitle(LocalizedStrings.getString(this, "app_title"));

		/* get references to views */
		cardInputLayout = (LinearLayout) this.findViewById(FontHolder.ID_NUMBER_ROW);
		messageView = (TextView) this.findViewById(FontHolder.ID_PROGRESS_TEXT);
		scanIconView = (ImageView) this.findViewById(FontHolder.ID_CARD_ICON);
		// The preview image view is looked up through the ID_NUMBER_ERROR id, and the card number
		// field through ID_PROGRESS_PANEL.
		previewImageView = (ImageView) this.findViewById(FontHolder.ID_NUMBER_ERROR);

		/* get reference to card number field */
		cardNumberField = (LabeledTextField) this.findViewById(FontHolder.ID_PROGRESS_PANEL);
		cardNumberField.getTextField().addTextChangedListener(cardNumberWatcher);
		// These colours are taken before any field is turned red, so validateInput can restore
		// valid fields to them.
		defaultTextColors = cardNumberField.getTextField().getTextColors();

		/* get reference to expiry date field */
		expiryDateField = (ExpiryDateField) this.findViewById(FontHolder.ID_EXPIRY_FIELD);
		expiryDateField.getTextField().addTextChangedListener(expiryDateWatcher);

		/* get reference to secure code field */
		cvvField = (LabeledTextField) this.findViewById(FontHolder.ID_CVV_FIELD);
		cvvField.getTextField().addTextChangedListener(cvvWatcher);

		/* get reference to pie button */
		pieButton = (PieButton) this.findViewById(FontHolder.ID_FINISHING_BUTTON);
		pieButton.setOnClickListener(pieListener);

		/* get references to the buttons */
		/* the done button */
		doneButton = (Button) this.findViewById(FontHolder.ID_DONE_BUTTON);
		doneButton.setOnClickListener(doneListener);

		/* the confirm button for manual entry */
		confirmButton = (Button) this.findViewById(FontHolder.ID_FINISH_BUTTON);
		confirmButton.setOnClickListener(confirmListener);

		/* the key in button */
		keyInButton = (Button) this.findViewById(FontHolder.ID_MANUAL_BUTTON);
		keyInButton.setOnClickListener(keyInListener);

		/* the retry button */
		retryButton = (Button) this.findViewById(FontHolder.ID_RESCAN_BUTTON);
		retryButton.setOnClickListener(retryListener);

		// Manual entry takes priority over the remote state. A finished scan shows its result, a
		// polling scan shows processing, and any other state leaves the layout as built.
		if (scanStep == EntryMethod.ENTER_CARD_DETAILS_MANUALLY) {
			showCardNumberEntry();
		} else if (remoteState == OcrCallState.INITIATE_OCR_SCAN_CALL_FINISHED) {
			showScanResult();
		} else if (remoteState == OcrCallState.INITIATE_OCR_SCAN_CALL_PENDING_AND_POLLING) {
			showProcessing();
		}

		/* get preview image */
		byte[] imageData = getIntent().getByteArrayExtra(EXTRA_CARD_PREVIEW_IMAGE_DATA);
		if (imageData != null) {
			// Crops a 540 by 162 region starting at x 50 and y 220. Bitmap.createBitmap throws if
			// the decoded image is smaller than 590 by 382.
			Bitmap decodedBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

			/*
			 * Create a new bitmap that holds only the card area and not the whole preview.
			 */
			previewBitmap = Bitmap.createBitmap(decodedBitmap, 50, 220, 540, 162);

			previewImageView.setImageBitmap(previewBitmap);

			/* Now we can destroy the original decodedBitmap */
			decodedBitmap.recycle();
		}

		/* register broadcast receiver */
		IntentFilter broadcastFilter = new IntentFilter();
		broadcastFilter.addAction("com.ixrerex.sdk.ACTION_BACKOFFICE_UPDATE");
		LocalBroadcaster.getInstance(this).registerReceiver(backofficeUpdateReceiver, broadcastFilter);

		// Runs after the state methods above, so it can hide the expiry and CVV fields again when
		// only the card number is typed.
		if (cardDetailsInputEnabled || scanStep == EntryMethod.ENTER_CARD_DETAILS_MANUALLY) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

			if (!cardDetailsInputEnabled) {
				expiryDateField.setVisibility(View.GONE);
				cvvField.setVisibility(View.GONE);
			}
		} else {
			// With no user input needed, the entry fields are hidden and the preview and progress
			// pie are shown instead.
			showPieProgress();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the cropped preview, which is the only bitmap this activity still holds after
		// onCreate.
		if (previewBitmap != null) {
			previewBitmap.recycle();
			previewBitmap = null;
		}

		super.onDestroy();

		// Unregisters the receiver registered in onCreate, so no backoffice updates reach this
		// activity once it is destroyed.
		LocalBroadcaster.getInstance(this).unregisterReceiver(backofficeUpdateReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends a user-canceled broadcast and closes the activity. The key is still passed to
		// the base class afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LocalBroadcaster.getInstance(this).sendBroadcast(new Intent("com.ixrerex.sdk.ACTION_USER_CANCELED"));
			cleanImages = true;
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void progressPieButtonFinished() {
		// Runs when the pie completes. It sends the card information filled in by validateInput or
		// by the scan, together with the scan reference, then closes the activity.
		Intent intent = new Intent("com.ixrerex.sdk.ACTION_ENTER_CARD_DETAILS_FINISHED");
		intent.putExtra("com.ixrerex.sdk.DATA_NET_SWIPE_CARD_INFORMATION", cardInformation);
		intent.putExtra("com.ixrerex.sdk.DATA_NET_SWIPE_SCAN_REFERENCE", scanReference);
		LocalBroadcaster.getInstance(this).sendBroadcast(intent);
		cleanImages = true;
		EnterCardDetailsActivity.this.finish();
	}
}
