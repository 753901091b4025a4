/*
 * Runs the whole scan flow under Robolectric. HostActivity asks NetswipeScanSDK to open the
 * scanner, and next() takes each activity recorded as started on the host's shadow, checks its
 * class and builds it from that intent. Because next() reads the host's shadow, both the scanner
 * and the entry activity must be started through the host. The keyed-in test goes from
 * ScanCardActivity to EnterCardDetailsActivity, fills the fields and expects the card on the host.
 * The back test expects only the cancel callback.
 */
package com.ixrerex.netswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixrerex.netswipe.sdk.EnterCardDetailsActivity;
import com.ixrerex.netswipe.sdk.ScanCardActivity;
import com.ixrerex.netswipe.sdk.core.INetswipeScannerCallback;
import com.ixrerex.netswipe.sdk.core.NetswipeCardInformation;
import com.ixrerex.netswipe.sdk.core.NetswipeScanSDK;
import com.ixrerex.netswipe.sdk.enums.CreditCardType;
import com.ixrerex.netswipe.sdk.ui.FontHolder;
import com.ixrerex.netswipe.sdk.ui.ScanLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// The SDK as a host app uses it: the host opens the scanner, the engine finds no card, the user
// keys the card in or cancels, and the result comes back to the host's callback.
@RunWith(RobolectricTestRunner.class)
public class NetswipeScanSDKTest {

	/** An example host: opens the scanner for VISA and MasterCard and keeps what comes back. */
	public static class HostActivity extends Activity implements INetswipeScannerCallback {
		/**
		 * Written by the callbacks and read by the tests once the main looper has been idled.
		 */
		NetswipeCardInformation card;
		boolean cancelled;

		void scan() {
			// The host is passed twice, once as the activity to launch from and once as the
			// callback. The raw ArrayList carries the card types handed to the scanner.
			NetswipeScanSDK.createNetswipeScanner(this, "token", "secret", this,
					new ArrayList(Arrays.asList(CreditCardType.VISA, CreditCardType.MASTER_CARD))).openNetswipeScanner();
		}

		public void netswipeScannerDidCancel() { cancelled = true; }
		public void netswipeScannerDidFinishWithCardInfo(NetswipeCardInformation info, String scanReference) { card = info; }
		public void netswipeScanAttempt(String scanReference) { }
		public void platformNotSupported() { }
	}

	/**
	 * JUnit makes a new test instance per method, so each test gets a fresh host.
	 */
	private HostActivity host = Robolectric.setupActivity(HostActivity.class);

	// the SDK keeps one instance, bound to the first host, for the whole process: drop it per test
	@After
	public void dropScanner() throws Exception {
		// Depends on the private field being named instance; after a rename, getDeclaredField
		// throws NoSuchFieldException.
		Field instance = NetswipeScanSDK.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The activity is built from the recorded intent so it gets the SDK's extras. The theme is
		// set before setup() because setup runs onCreate, which inflates the views.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		controller.get().setTheme(android.R.style.Theme_Holo_Light_NoActionBar); // as a host declares them
		return controller.setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	@Test
	public void keyedInCardComesBackToTheHost() {
		host.scan();
		ScanCardActivity scanner = next(ScanCardActivity.class);
		// Tapping key-in is expected to finish the scanner and start the entry activity. idle()
		// runs the posted work before isFinishing is checked.
		scanner.findViewById(ScanLayout.KEY_IN_ITEM_ID).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scanner.isFinishing());

		EnterCardDetailsActivity entry = next(EnterCardDetailsActivity.class);
		// %02d keeps a leading zero, so a year such as 05 stays two characters. thisYear - 1 is
		// already past, and thisYear + 2 is in the future.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR) % 100;
		String year = String.format("%02d", thisYear + 2);
		View finish = entry.findViewById(FontHolder.ID_FINISH_BUTTON);
		type(entry, FontHolder.ID_NUMBER_INPUT, "4111111111111112");
		type(entry, FontHolder.monthFieldId, "12");
		type(entry, FontHolder.yearFieldId, String.format("%02d", thisYear - 1));
		type(entry, FontHolder.ID_CVV_INPUT, "123");
		// Finish stays disabled while any rule fails: first the Luhn check (the number ends in 2),
		// then the past year. It is enabled only once both pass.
		assertFalse(finish.isEnabled());
		type(entry, FontHolder.ID_NUMBER_INPUT, "4111111111111111");
		assertFalse(finish.isEnabled()); // expired
		type(entry, FontHolder.yearFieldId, year);
		assertTrue(finish.isEnabled());
		finish.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The number comes back grouped in fours, the type is VISA from the prefix, and the month
		// and year are the strings typed.
		assertEquals("4111 1111 1111 1111", host.card.getCardNumberGrouped());
		assertEquals(CreditCardType.VISA, host.card.getCardType());
		assertEquals("12", host.card.getExpiryDateMonth());
		assertEquals(year, host.card.getExpiryDateYear());
		assertEquals("123", host.card.getCvvCode());
	}

	@Test
	public void backOnTheScannerCancels() {
		host.scan();
		// Pressing back on the scanner alone must reach the host's cancel callback, with no card
		// delivered.
		next(ScanCardActivity.class).onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.cancelled);
		assertNull(host.card);
	}
}
