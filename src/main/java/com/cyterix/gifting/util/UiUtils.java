package com.cyterix.gifting.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyterix.R;

public class UiUtils {

	/**
	 * Diagonal in inches from pixels divided by physical dpi, e.g. 1200x1920 px at 240 dpi is 5 x
	 * 8 in, about 9.4 in, so it counts as a tablet. Any failure reports a phone.
	 */
	public static boolean isTablet(Context context) {
	    try {
	        // Compute screen size
	        DisplayMetrics dm = context.getResources().getDisplayMetrics();
	        float screenWidth  = dm.widthPixels / dm.xdpi;
	        float screenHeight = dm.heightPixels / dm.ydpi;
	        double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
	        // Tablet devices should have a screen size of at least 6 inches
	        return size >= 6;
	    } catch(Throwable t) {
	        Log.d("isTablet", "Failed to compute screen size", t);
	        return false;
	    }
	}

	/**
	 * Enlarge text size so the text fills the width of the TextView
	 *
	 * For this get the measured width of passed TextView,
	 * next measure text's width and count ratio
	 *
	 * @param tv TextView
	 */
	public static void adjustTextSize(TextView tv) {

		// Get font size
		float size = tv.getPaint().getTextSize();
		// Get the text paint
		TextPaint textPaint = tv.getPaint();
		//Measure the width of text displayed by the TextView
		// with the paint that is described in its text paint object.
		float stringWidth = textPaint.measureText(tv.getText().toString());
		// TextView's width
		int textViewWidth = tv.getMeasuredWidth();
		// Only grow when the text is narrower than the view
		if (stringWidth > 0 && textViewWidth > stringWidth) {
			// Scales the font by the ratio of view width to text width, e.g. a 300 px view holding
			// 150 px of text doubles the size. Needs a measured view, so call after layout; text
			// wider than the view is left as is.
			float percent = (float) textViewWidth / stringWidth;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * percent);
		}
	}

	/**
	 * Below density 3 the text shrinks one step at a time until it fits 100 px per density unit,
	 * never below 16. At density 3, text of six or more characters is moved toward 140 px per
	 * density unit with 17 as the limit, and shorter text is set to 28.
	 */
	public static void autoScaleTextViewTextToHeight(TextView textView) {

		//TODO: fix magic numbers
		float origTextSize = textView.getPaint().getTextSize(); // Get a pixel size for the font

		// Reapplies the size so the following measurement uses the paint as the view will draw it.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, origTextSize);

		float textWidth = textView.getPaint().measureText(textView.getText().toString()); // Get the pixel width the text takes

		float screenDensity = textView.getResources().getDisplayMetrics().density; // Get a value that the screen density fraction is relative to (so for 'regular' density, this will return 1.0, and for 'hi' density screens it will return 1.5, or 'xhi' returns 2.0...)

		if (screenDensity != 3)
		{

			while ( textWidth > (100.0f * screenDensity ) ) // Shrink if too big
			{
				if (origTextSize > 16.0f)
				{
					origTextSize -= 1.0f;
					textView.setTextSize(origTextSize);
					textWidth = textView.getPaint().measureText(textView.getText().toString());
				}
				else
				{
					textView.setTextSize(16.0f);
					break;
				}
			}

		}
		else
		{
			//Size matching for density 3 only
			if ( textView.getText().toString().length() >= 6 )
			{

				if ( textWidth < (140.0f * screenDensity) && origTextSize < 17.0f)  // Grow if too small
				{
					while ( textWidth < (140.0f * screenDensity) ) // Grow if too small
					{
						if (origTextSize < 17.0f)
						{
							origTextSize += 1.0f;
							textView.setTextSize(origTextSize);
							textWidth = textView.getPaint().measureText(textView.getText().toString());
						}
						else
						{
							textView.setTextSize(17.0f);
							break;
						}
					}
				}
				else
				{

					while ( textWidth > (140.0f * screenDensity) && origTextSize > 17.0f) // Shrink if too big
					{
						if (origTextSize > 17.0f)
						{
							origTextSize -= 1.0f;
							textView.setTextSize(origTextSize);
							textWidth = textView.getPaint().measureText(textView.getText().toString());
						}
						else
						{
							textView.setTextSize(17.0f);
							break;
						}
					}
				}

			}
			else
			{
				textView.setTextSize(28.0f);
			}

		}

	}

	/**
	 * Children are visited before removeAllViews so every nested background loses its callback
	 * first.
	 */
	public static void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			try {
				// AdapterView throws UnsupportedOperationException from removeAllViews, so its
				// children stay attached.
				if (!(view instanceof AdapterView<?>)) {
					((ViewGroup) view).removeAllViews();
				}
			} catch (Exception e) {
				Log.w("Ignore Exception in unbindDrawables", e);
			}
		}
	}
	private static int HDPI_HIGHT = 800;
	private static int MDPI_HIGHT = 480;
	private static int XHDPI_HIGHT = 1280;
	private static int LDPI_HIGHT = 320;
	private static int HDPI_WIDTH = 480;
	private static int MDPI_WIDTH = 320;
	private static int XHDPI_WIDTH = 720;
	private static int LDPI_WIDTH = 240;

	/**
	 * Get device resource qualifier depending on display density
	 */
	public static String getDeviceRes(Context context) {
		String res;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// 320 and every density not listed, including higher ones, map to xhdpi.
		switch(metrics.densityDpi) {
			case 120:
				res = "ldpi";
				break;
			case 160:
				res = "mdpi";
				break;
			case 240:
				res = "hdpi";
				break;
			case 320:
			default:
				res = "xhdpi";
				break;
		}
		return res;
	}

	/**
	 * Get current device resource width
	 */
	public static int getDeviceWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	/**
	 * Get current device resource height
	 */
	public static int getDeviceHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	/**
	 * Get current device resource width
	 */
	public static int getDeviceResWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	/**
	 * Get current device resource height
	 */
	public static int getDeviceResHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	/**
	 * Show loading progress dialog
	 */
	public static Dialog showLoadingProgress(Context context, String text, Runnable onDone, DialogInterface.OnCancelListener listener) {
		// Returns null when creating or showing the dialog throws, so callers must check for null.
		LoadingProgressDialog progressDialog = null;
		try {
			progressDialog = new LoadingProgressDialog(context, R.style.Dialog, text, onDone);
			if (listener != null) {
				progressDialog.setOnCancelListener(listener);
			}
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog = null;
		}
		return progressDialog;
	}

	/**
	 * Only builds the dialog; the caller has to call show(). A null label leaves that button out.
	 */
	public static AlertDialog.Builder showDialog(Context ctx, String message, String ok, String cancel,
														 DialogInterface.OnClickListener okListner, DialogInterface.OnClickListener cancelListner) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(message);
		if (ok != null) {
			builder.setPositiveButton(ok, okListner);
		}
		if (cancel != null) {
			builder.setNegativeButton(cancel, cancelListner);
		}

		return builder;
	}

	/**
	 * Progress dialog that runs onDone when dismissed, unless it was cancelled first. It cannot be
	 * dismissed by touching outside.
	 */
	public static class LoadingProgressDialog extends Dialog {

		private ImageView mProgress;
		private TextView mText;
		private Runnable mOnDone;

		public ImageView getProgressWidget() {
			return mProgress;
		}

		/**
		 * Assumes the progress view's background is an AnimationDrawable.
		 */
		public AnimationDrawable getAnimation() { return (AnimationDrawable) mProgress.getBackground(); }

		private boolean mCancelled;

		public LoadingProgressDialog(Context context, int theme, String text, Runnable onDone) {
			super(context, theme);
			setContentView(R.layout.progress_dialog);
			mOnDone = onDone;
			mProgress = (ImageView) findViewById(R.id.progressWidget);
			mText = (TextView) findViewById(R.id.progressText);
			mText.setText(text);
			setOnShowListener(new OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					// The animation is started from the show callback rather than the constructor,
					// once the dialog window is visible.
					getAnimation().start();
				}
			});
			setCanceledOnTouchOutside(false);
			setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mCancelled = true;
				}
			});
			setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (!mCancelled && mOnDone != null) {
						mOnDone.run();
					}
				}
			});
		}

		// A caller's cancel listener replaces the one set in the constructor, so every cancel
		// also sets the flag here.
		@Override
		public void cancel() {
			mCancelled = true;
			super.cancel();
		}

	}
}
