/*
 * Builds and shows modal dialogs in four shapes (one button, two buttons, up to three buttons,
 * alert). Each builder inflates its own content layout, fills texts and fonts, wires button clicks
 * to the caller's callbacks and hands the view to createDialog. createDialog wraps that view in a
 * transparent template inside a new Dialog, shows it and returns it. All builders read the static
 * _context set by getInstance, so getInstance must run before any builder, and that context must
 * be a CyterixMainActivity because every builder casts it to fetch fonts. _dialog always points at
 * the most recently built dialog.
 */
package com.cyterix.gifting.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyterix.R;
import com.cyterix.gifting.logic.GoogleAnalytics;
import com.cyterix.gifting.ui.activities.CyterixMainActivity;
import com.cyterix.gifting.util.Defines;

public class CyterixDialogV2 extends Dialog {

	/**
	 * Replaced on every getInstance call and used by every builder for inflation, fonts, strings
	 * and the new Dialog. It can therefore differ from the context the singleton itself was
	 * constructed with.
	 */
	private static Context _context;
	/**
	 * Created once with the first context passed to getInstance; later calls reuse this object and
	 * only swap _context.
	 */
	private static CyterixDialogV2 _instance;
	/**
	 * Overwritten by each createDialog call, so it refers to the latest dialog built through this
	 * instance, not to every dialog still on screen.
	 */
	private Dialog _dialog;

	/**
	 * Sets _context even when the instance already exists, so the next builder call uses the
	 * context passed here.
	 */
	public static CyterixDialogV2 getInstance(Context ctx) {
		if (_instance == null) {
			_instance = new CyterixDialogV2(ctx);
		}
		_context = ctx;
		return _instance;
	}

	private View couponView;

	public CyterixDialogV2(Context context) {
		super(context);
	}

	/**
	 * Fills the confirmation layout and routes the single button to okButtonListener. For example,
	 * title "" with message "Saved" hides the title and shows only "Saved" above the button. The
	 * analytics event is sent while building, before the user sees the dialog.
	 */
	public Dialog createOneButtonDialog(final int icon, final String title,
			final String message, final String okButton,
			final onClickDialogButton okButtonListener,
			final int animation, final onClickDialogButton listener) {

		LayoutInflater factory = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View view = factory.inflate(
				R.layout.dialog_confirmation_message, null);
		TextView message_text_confirmation = (TextView) view
				.findViewById(R.id.message_text_confirmation);
		TextView ok_button = (TextView) view.findViewById(R.id.ok_button);
		ImageView icon_image = (ImageView) view
				.findViewById(R.id.icon_image_confirmation);
		TextView message_title = (TextView) view
				.findViewById(R.id.message_title);

		// TextUtils.isEmpty is true for both null and "", so either value hides the message view
		// instead of setting empty text.
		if (TextUtils.isEmpty(message))
			message_text_confirmation.setVisibility(View.GONE);
		else
			message_text_confirmation.setText(message);
		ok_button.setText(okButton);

		if (TextUtils.isEmpty(title)) {
			message_title.setVisibility(View.GONE);
		} else {
			message_title.setText(title);
		}

		// The cast requires _context to be a CyterixMainActivity. Any other context throws
		// ClassCastException before the dialog is built.
		ok_button.setTypeface(((CyterixMainActivity) _context)
				.getFont(Defines.LATO_REGULAR));
		message_title.setTypeface(((CyterixMainActivity) _context)
				.getFont(Defines.LATO_SEMI_BOLD));
		message_text_confirmation.setTypeface(((CyterixMainActivity) _context)
				.getFont(Defines.LATO_REGULAR));

		// The message is appended with string concatenation, so a null message is logged as "...:
		// null".
		GoogleAnalytics
				.getInstance()
				.sendEvent(
						_context.getString(R.string.category_message_overlay),
						_context.getString(R.string.action_message),
						_context.getString(R.string.label_info) + ": "
								+ message);

		// The listener is only dereferenced on click, so a null okButtonListener lets the dialog
		// build but fails when the button is tapped.
		ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				okButtonListener.onClick(v);
			}
		});

		return createDialog(view, animation, false, listener);
	}

	/**
	 * Same flow as the one-button builder, but with the two-button layout: the first button calls
	 * okButtonListener and the second calls cancelButtonListener. Neither click handler dismisses
	 * the dialog; closing it is up to the callbacks or the Back key.
	 */
	public Dialog createTwoButtonsDialog(final int icon, final String title,
			final String message, final String okButton,
			final onClickDialogButton okButtonListener,
			final String cancelButton,
			final onClickDialogButton cancelButtonListener,
			final int animation, final onClickDialogButton listener) {

		LayoutInflater factory = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View view = factory.inflate(R.layout.dialog_two_buttons, null);
		TextView first_button_dialog_two = (TextView) view
				.findViewById(R.id.first_button_dialog_two);
		TextView second_button_dialog_two = (TextView) view
				.findViewById(R.id.second_button_dialog_two);
		TextView message_text_dialog_two = (TextView) view
				.findViewById(R.id.message_text_dialog_two);
		ImageView icon_image = (ImageView) view
				.findViewById(R.id.icon_image_dialog_two);
		TextView message_title = (TextView) view
				.findViewById(R.id.message_title);

		if (TextUtils.isEmpty(message))
			message_text_dialog_two.setVisibility(View.GONE);
		else
			message_text_dialog_two.setText(message);

		if (TextUtils.isEmpty(title)) {
			message_title.setVisibility(View.GONE);
		} else {
			message_title.setText(title);
		}
		first_button_dialog_two.setText(okButton);
		second_button_dialog_two.setText(cancelButton);

		first_button_dialog_two.setTypeface(((CyterixMainActivity) _context)
				.getFont(Defines.LATO_REGULAR));
		second_button_dialog_two.setTypeface(((CyterixMainActivity) _context)
				.getFont(Defines.LATO_REGULAR));
		message_text_dialog_two.setTypeface(((CyterixMainActivity) _context)
				.getFont(Defines.LATO_REGULAR));
		message_title.setTypeface(((CyterixMainActivity) _context)
				.getFont(Defines.LATO_SEMI_BOLD));

		GoogleAnalytics
				.getInstance()
				.sendEvent(
						_context.getString(R.string.category_message_overlay),
						_context.getString(R.string.action_message),
						_context.getString(R.string.label_info) + ": "
								+ message);

		first_button_dialog_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				okButtonListener.onClick(v);
			}
		});

		second_button_dialog_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				cancelButtonListener.onClick(v);
			}
		});

		return createDialog(view, animation, false, listener);
	}

	/**
	 * Each of the three rows is shown only when its text is non-empty. For example, texts "A", "",
	 * "C" hide the middle row and attach listeners to rows one and three only. A listener for a
	 * hidden row is never registered, so it may be null.
	 */
	public Dialog createThreeButtonsDialog(final String title, final String firstButtonText,
										   final onClickDialogButton firstButtonListener,
										   final String secondButtonText,
										   final onClickDialogButton secondButtonListener,
										   final String thirdButtonText,
										   final onClickDialogButton thirdButtonListener, final int animation,
										   final onClickDialogButton listener) {

		LayoutInflater factory = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View view = factory.inflate(R.layout.dialog_three_buttons, null);
		TextView title_dialog_three_buttons = (TextView) view
				.findViewById(R.id.title_dialog_three_buttons);
		LinearLayout one_button = (LinearLayout) view.findViewById(R.id.one_button);
		TextView button1_three_buttons = (TextView) view.findViewById(R.id.button1_three_buttons);
		LinearLayout two_buttons = (LinearLayout) view.findViewById(R.id.two_buttons);
		TextView button2_three_buttons = (TextView) view.findViewById(R.id.button2_three_buttons);
		LinearLayout three_buttons = (LinearLayout) view.findViewById(R.id.three_buttons);
		TextView button3_three_buttons = (TextView) view.findViewById(R.id.button3_three_buttons);

		// The title is set unconditionally here, unlike the other builders, which hide an empty
		// title.
		title_dialog_three_buttons.setText(title);
		title_dialog_three_buttons.setTypeface(((CyterixMainActivity) _context)
				.getFont(Defines.FUTURE_STD_BOLD_OBLIQUE));

		button1_three_buttons.setText(firstButtonText);
		button2_three_buttons.setText(secondButtonText);
		button3_three_buttons.setText(thirdButtonText);

		button1_three_buttons.setTypeface(((CyterixMainActivity) _context)
				.getFont(Defines.ROBOTO_REGULAR));
		button2_three_buttons.setTypeface(((CyterixMainActivity) _context)
				.getFont(Defines.ROBOTO_REGULAR));
		button3_three_buttons.setTypeface(((CyterixMainActivity) _context)
				.getFont(Defines.ROBOTO_REGULAR));


		// Visibility is set in both branches, so the layout's default visibility for the row does
		// not matter.
		if (TextUtils.isEmpty(firstButtonText))
			one_button.setVisibility(View.GONE);
		else
		{
			one_button.setVisibility(View.VISIBLE);

			button1_three_buttons.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					firstButtonListener.onClick(v);
				}
			});
		}

		if (TextUtils.isEmpty(secondButtonText))
			two_buttons.setVisibility(View.GONE);
		else
		{
			two_buttons.setVisibility(View.VISIBLE);

			button2_three_buttons.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					secondButtonListener.onClick(v);
				}
			});
		}

		if (TextUtils.isEmpty(thirdButtonText))
			three_buttons.setVisibility(View.GONE);
		else
		{
			three_buttons.setVisibility(View.VISIBLE);

			button3_three_buttons.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					thirdButtonListener.onClick(v);
				}
			});
		}

		return createDialog(view, animation, false, listener);
	}

	/**
	 * Shows an error-style dialog whose OK button closes it. Two analytics events go out per call,
	 * first an auto/error event and then a message/info event, both carrying the message text.
	 */
	public Dialog createAlertDialog(final String message, final String title, final int animation,
									final onClickDialogButton exitButtonListener)
	{
		LayoutInflater factory = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View view = factory.inflate(
				R.layout.dialog_alert_type, null);
		final TextView ok_button = (TextView) view.findViewById(R.id.ok_button);
		final TextView message_text_confirmation = (TextView) view
				.findViewById(R.id.message_text_confirmation);
		TextView message_title = (TextView) view
				.findViewById(R.id.message_title);

		if (TextUtils.isEmpty(title)) {
			message_title.setVisibility(View.GONE);
		} else {
			message_title.setText(title);
		}

		message_text_confirmation.setText(message);

		// Font failures here, such as a context that is not a CyterixMainActivity, are swallowed.
		// The ok_button font call after the analytics event has no such guard and still casts the
		// context.
		try {
			message_text_confirmation.setTypeface(((CyterixMainActivity) _context)
					.getFont(Defines.LATO_REGULAR));
			message_title.setTypeface(((CyterixMainActivity) _context)
					.getFont(Defines.LATO_SEMI_BOLD));
		} catch (Exception e) {
		}

		GoogleAnalytics
				.getInstance()
				.sendEvent(
						_context.getString(R.string.category_message_overlay),
						_context.getString(R.string.action_auto),
						_context.getString(R.string.label_error) + ": "
								+ message);

		ok_button.setTypeface(((CyterixMainActivity) _context)
				.getFont(Defines.LATO_REGULAR));

		message_text_confirmation.setTypeface(((CyterixMainActivity) _context)
				.getFont(Defines.LATO_REGULAR));

		GoogleAnalytics
				.getInstance()
				.sendEvent(
						_context.getString(R.string.category_message_overlay),
						_context.getString(R.string.action_message),
						_context.getString(R.string.label_info) + ": "
								+ message);

		// Callback passed to createDialog that dismisses the singleton object itself rather than
		// the shown _dialog.
		onClickDialogButton listener = new onClickDialogButton() {

			@Override
			public void onClick(View v)
			{
				CyterixDialogV2.getInstance(_context).dismiss();

			}
		};

		// Reads _dialog when the button is tapped, so it closes whichever dialog this instance
		// built last.
		ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				_dialog.dismiss();
			}
		});

		// Passes true for alertType, the only builder that does so.
		return createDialog(view, animation, true, listener);
	}

	/**
	 * Hides the keyboard, builds a fresh Dialog around the dialog_template view, puts the caller's
	 * layout into its dialog_content container and shows it. The alertType and listener arguments
	 * are not read in this body.
	 */
	private Dialog createDialog(View layout, int animation,
			boolean alertType, onClickDialogButton listener) {
		try {
			// Hide keyboard
			InputMethodManager inputManager = (InputMethodManager) _context
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// When no view in the singleton dialog has focus, getCurrentFocus returns null. The
			// resulting exception is swallowed, so the dialog is still built.
			inputManager.hideSoftInputFromWindow(
					this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}

		LayoutInflater factory = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View view = factory.inflate(R.layout.dialog_template, null);

		// Each call creates a new Dialog and replaces the _dialog reference. An earlier dialog is
		// not dismissed here.
		_dialog = new Dialog(_context);
		// Back cancels the dialog, but a tap outside its window does not.
		_dialog.setCanceledOnTouchOutside(false);
		_dialog.setCancelable(true);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		// The transparent window background lets the template's own drawable define the visible
		// shape.
		_dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		_dialog.addContentView(view, params);

		RelativeLayout content = (RelativeLayout) view
				.findViewById(R.id.dialog_content);
		content.addView(layout);

		// 0 keeps the window's default animation. Any other value is used as a window animation
		// style resource.
		if (animation != 0)
			_dialog.getWindow().getAttributes().windowAnimations = animation;
		// Shown before the divider lookup, so the window's views already exist when findViewById
		// runs.
		_dialog.show();

		// Looks up the platform title divider by name and recolors it transparent. When no such id
		// or view exists, divider is null and nothing changes.
		int dividerId = _dialog.getContext().getResources()
				.getIdentifier("android:id/titleDivider", null, null);
		View divider = _dialog.findViewById(dividerId);
		if (divider != null)
			divider.setBackgroundColor(_context.getResources().getColor(
					R.color.transparent));

		return _dialog;
	}

	/**
	 * Callback for dialog buttons; receives the tapped view.
	 */
	public interface onClickDialogButton {
		void onClick(View v);
	}

	/**
	 * Callback that carries a string answer along with the tapped view.
	 */
	public interface onClickDialogButtonWithAnswer {
		void onClick(View v, String answer);
	}

}
