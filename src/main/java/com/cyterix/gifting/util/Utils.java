package com.cyterix.gifting.util;

import android.content.Context;

// The date helpers are TimeUtils' own, reached under this name too.
public class Utils extends TimeUtils {

	public static int convertDpToPixel(float dp, Context context) {
		// Rounds to the nearest pixel, e.g. 10 dp at density 1.5 gives 15.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static boolean isValidEmail(String email) {
		return TextUtils.isEmailValid(email);
	}
}
