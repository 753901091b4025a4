/*
 * Each test builds a GiftingApp with a joined user, launches it and opens Gift It for a product
 * through openGiftIt, then works the recipient field, message, date and Buy button. Results are
 * read back through GiftingApp.call with the user's credentials, so the checks cover what the
 * backend stored, not only the screen. g is set by each test and stopped in stop(). The contacts
 * test gives GiftingApp a phone cursor that holds back its rows until released, so the list is
 * refreshed by a sync that ends after the screen is open.
 */
package com.cyterix.gifting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.cyterix.R;
import com.cyterix.gifting.network.items.Order;
import com.fasterxml.jackson.databind.JsonNode;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

// Gift It: the product, the recipient typed or picked from the contacts the sync read after sign-in,
// the refusals of a missing or wrong recipient, the message and date, and Buy up to the payment screen.
@RunWith(RobolectricTestRunner.class)
public class NewGiftItFragmentTest {
	private GiftingApp g;

	@After
	public void stop() {
		g.app.stop();
	}

	/**
	 * The recipient field, an autocomplete over the synced contacts.
	 */
	private AutoCompleteTextView to() {
		return g.app.activity.findViewById(R.id.srch_contact);
	}

	@Test
	public void aMissingOrWrongRecipientIsRefusedAndATypedEmailIsTaken() throws Exception {
		g = new GiftingApp(true).launch();
		g.openGiftIt(101);
		// Product 101's name and price come from the backend's catalog.
		assertEquals("Picture book", g.text(R.id.product_name));
		assertEquals("$14.99", g.text(R.id.price));
		View pay = g.app.activity.findViewById(R.id.btn_pay);
		// With no recipient the button is not clickable, yet a direct performClick still shows the
		// prompt.
		assertFalse(pay.isClickable());
		pay.performClick();
		assertEquals("Who is the gift for?", g.text(R.id.txt_error));

		to().setText("hello");
		// tap() asserts the button is shown, enabled and clickable, so typed text makes Buy
		// tappable again; the refusal then disables it.
		g.tap(R.id.btn_pay);
		assertEquals("Please enter an e-mail address or a phone number.", g.text(R.id.txt_error));
		assertFalse(pay.isEnabled());
		to().setText("12ab");
		// The Done key runs the same check as Buy; 12ab is neither an address nor a phone number.
		to().onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Please enter an e-mail address or a phone number.", g.text(R.id.txt_error));
		assertFalse(pay.isEnabled());

		// An address accepted through Done clears the error, enables Buy and shows the contact
		// icon; the delete control then empties the field and disables Buy again.
		to().requestFocus();
		to().setText("bob@example.com");
		to().onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("", g.text(R.id.txt_error));
		assertTrue(pay.isEnabled() && pay.isClickable());
		assertTrue(g.app.activity.findViewById(R.id.icon_image_gist_contact).isShown());
		g.tap(R.id.delete_contact_giffte);
		assertEquals("", to().getText().toString());
		assertFalse(pay.isEnabled());
	}

	@Test
	public void buySavesTheProductSendsTheOrderAndOpensThePayment() throws Exception {
		g = new GiftingApp(true).launch();
		g.openGiftIt(102);
		to().setText("bob@example.com");
		to().onEditorAction(EditorInfo.IME_ACTION_DONE);
		((EditText) g.app.activity.findViewById(R.id.message)).setText("Enjoy the recipes");
		// The picker's framework code reads Robolectric's clock, the app's code the real one; on a
		// device they are one clock. A user west of UTC picks the date.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 1000);
		TimeZone zone = TimeZone.getDefault();
		// The default zone is JVM-wide, so the finally block restores it for later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		Calendar day = Calendar.getInstance();
		// A day a week ahead, taken in the New York zone after the switch.
		day.add(Calendar.DAY_OF_MONTH, 7);
		try {
			g.tap(R.id.date_layout);
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the main looper's queued work so the picked date reaches the date label.
			shadowOf(Looper.getMainLooper()).idle();
			// Expected label: a leading space, the full month name, a two-digit day and the year.
			assertEquals(String.format(" %tB %<td, %<tY", day), g.text(R.id.date_text));
		} finally {
			TimeZone.setDefault(zone);
		}

		g.tap(R.id.btn_pay);
		g.app.waitFor(() -> g.app.activity.getCurrentFragment() instanceof PayementFragment);
		// The payment screen gets the Order under the argument key test; its ListProductId names
		// the saved list product.
		Order order = (Order) g.app.activity.getCurrentFragment().getArguments().getSerializable("test");
		JsonNode saved = g.call("GET", "GetListProductByListProductId?listProductId=" + order.ListProductId, null);
		assertEquals(102, saved.get("ProductId").asInt());
		// Buy leaves the list product with ListStatus 3.
		assertEquals(3, saved.get("ListStatus").asInt());
		// The schedule must be stored as midnight UTC of the picked day, with no zone in the text,
		// even though the day was picked in New York time.
		Calendar sentOn = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		sentOn.clear();
		sentOn.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(sentOn.getTime()), saved.get("GiftSendingSchedualDate").asText());
		JsonNode sent = g.call("GET", "GetBoughtForOtherProductStatusDetailsById?listProductId=" + order.ListProductId, null);
		assertEquals("Enjoy the recipes", sent.get("Message").asText());
		assertEquals("bob@example.com", sent.get("Contact").get("ContactValue").asText());
		// The two tracking calls go out on their own threads, in either order.
		g.app.waitFor(() -> g.call("GET", "CreateListProductLog", null).toString().contains("\"EventCode\":29")
				&& g.call("GET", "CreateListProductLog", null).toString().contains("\"EventCode\":34"));
	}

	@Test
	public void theContactsReadAfterSignInRefreshTheListAndOneIsPicked() throws Exception {
		// Every moveToNext waits on the latch for up to 10 seconds, so the contact sync stalls
		// until the screen is open and its adapter recorded; after countDown it waits no more.
		CountDownLatch book = new CountDownLatch(1);
		RoboCursor phones = new RoboCursor() {
			@Override
			public boolean moveToNext() {
				try {
					book.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				return super.moveToNext();
			}
		};
		phones.setColumnNames(Arrays.asList(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER));
		phones.setResults(new Object[][] {{"1", "Ann Lee", "555-010-1234"}});
		g = new GiftingApp(true, phones).launch();
		g.openGiftIt(101);
		// The sync's result replaces this adapter, and the wait below detects that by identity.
		ListAdapter before = to().getAdapter();
		book.countDown();
		g.app.waitFor(() -> to().getAdapter() != before && g.settled());

		to().requestFocus();
		to().setText("ann");
		// Typing ann must filter the suggestions down to the one synced contact.
		g.app.waitFor(() -> to().getAdapter().getCount() == 1);
		// Calls the item listener for position 0 directly, as a tap on the suggestion would.
		to().getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals("Ann Lee", to().getText().toString());
		assertTrue(g.app.activity.findViewById(R.id.icon_image_gist_contact).isShown());
		g.tap(R.id.btn_pay);
		g.app.waitFor(() -> g.app.activity.getCurrentFragment() instanceof PayementFragment);
		int id = ((Order) g.app.activity.getCurrentFragment().getArguments().getSerializable("test")).ListProductId;
		// The picked contact is saved as its phone number with the dashes removed.
		assertEquals("5550101234", g.call("GET", "GetBoughtForOtherProductStatusDetailsById?listProductId=" + id, null)
				.get("Contact").get("ContactValue").asText());
	}
}
