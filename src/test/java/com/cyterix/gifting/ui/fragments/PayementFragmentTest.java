/*
 * Tests the payment screen reached as a signed-in user reaches it. openPayment seeds a
 * ListProduct, starts the gift-it logic and opens its fragment, enters a recipient and presses
 * Buy. The shared AppRun and its payment server decide whether a card or PayPal payment is
 * accepted; it declines until setAccept(true). The tests cover the total as the shipping and tax
 * boxes change, the card form's error texts and red backgrounds, a declined and then accepted
 * card, and both PayPal outcomes through the web view's redirect. dialogText and payPalAnswer let
 * the tests read the app's answers without a device.
 */
package com.cyterix.gifting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyterix.AppRun;
import com.cyterix.R;
import com.cyterix.gifting.logic.LogicStack;
import com.cyterix.gifting.logic.MessagesLogic;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.Product;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

// Checkout reached as a signed-in user reaches it: a seeded product (Toy Town: $45, $5.99 shipping,
// 8% tax) -> Gift it -> recipient -> Buy, which creates the order and opens the payment screen.
@RunWith(RobolectricTestRunner.class)
public class PayementFragmentTest {
	private AppRun app;

	@After
	public void stop() {
		app.stop();
	}

	private void openPayment() throws Exception {
		app = new AppRun(true);
		app.launch();
		// The wait includes the "B4" message being loaded, not just the catalog being shown,
		// before the gift flow starts.
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewCatalogFragment
				&& MessagesLogic.getInstance().getMessages().get("B4") != null);
		ListProduct lp = new ListProduct();
		lp.Products = new Product();
		lp.Products.ProductId = 103;
		lp.Products.StoreId = 2;
		lp.Products.Price = 45f;
		// The gift-it logic must be started with the product before openGiftItFragment, which
		// opens the screen for it.
		LogicStack.getInstance().startGiftItLogic(lp);
		app.activity.openGiftItFragment();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewGiftItFragment);
		text(R.id.srch_contact).setText("friend@example.com");
		click(R.id.btn_pay);
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof PayementFragment);
	}

	private TextView text(int id) {
		return (TextView) app.activity.findViewById(id);
	}

	private void click(int id) {
		app.activity.findViewById(id).performClick();
	}

	/**
	 * Returns the resource id the background was created from, so the tests can compare it with
	 * R.drawable values such as credit_card_number_red.
	 */
	private int background(int id) {
		return shadowOf(app.activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private void card(String number, String cvv, int monthsAhead) {
		text(R.id.edit_text_credit_card).setText(number);
		text(R.id.edit_text_cvv).setText(cvv);
		text(R.id.edit_text_name_of_card).setText("A Holder");
		text(R.id.edit_text_zip).setText("10001");
		// The framework's clock stands still under Robolectric; a device's runs on while the picker opens.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 5000);
		click(R.id.month_layout);
		// The expiry is this many months from today. With 0 it falls in the current month, and the
		// form marks the expiry field red for that case.
		Calendar when = Calendar.getInstance();
		when.add(Calendar.MONTH, monthsAhead);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the picker's OK posted, so the expiry is set before
		// the caller presses Pay.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns "" unless a confirmation dialog is showing, so waitFor can poll it before any dialog
	 * exists.
	 */
	private String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && d.findViewById(R.id.message_text_confirmation) != null
				? ((TextView) d.findViewById(R.id.message_text_confirmation)).getText().toString() : "";
	}

	@Test
	public void theTotalFollowsTheShippingAndTaxChoices() throws Exception {
		openPayment();
		// The total is the $45 price plus 8% tax on the price alone ($3.60) plus $5.99 shipping:
		// 45 + 3.60 + 5.99 = 54.59. Unticking shipping gives 48.60, unticking tax as well gives
		// 45.00, and ticking shipping back gives 50.99.
		assertEquals("$54.59", text(R.id.text_view_total).getText().toString());
		click(R.id.checkbox_fee);
		assertEquals("$48.60", text(R.id.text_view_total).getText().toString());
		click(R.id.checkbox_taxs);
		assertEquals("$45.00", text(R.id.text_view_total).getText().toString());
		click(R.id.checkbox_fee);
		assertEquals("$50.99", text(R.id.text_view_total).getText().toString());
	}

	@Test
	public void theCardFormRefusesBadInputWithRedFields() throws Exception {
		openPayment();
		// Picks the card method so the card form's fields are used.
		click(R.id.image_credit_card);
		// This number differs from the one accepted later only in its last digit, and the form
		// rejects it with the card-number error.
		card("4111111111111112", "123", 12);
		click(R.id.btn_pay);
		assertEquals("Invalid Card Number", text(R.id.txt_error).getText().toString());
		assertEquals(R.drawable.credit_card_number_red, background(R.id.edit_text_credit_card));
		// A two-digit CVV fails the three-digit rule, while the card number now passes.
		card("4111111111111111", "12", 12);
		click(R.id.btn_pay);
		assertEquals("CVV should be 3 digits long.", text(R.id.txt_error).getText().toString());
		assertEquals(R.drawable.cvv_gray_red, background(R.id.edit_text_cvv));
		card("4111111111111111", "123", 0);
		click(R.id.btn_pay);
		assertEquals(R.drawable.expiration_date_red, background(R.id.month_layout));
		// With the zip emptied the Pay button is disabled, so the form cannot even be submitted.
		text(R.id.edit_text_zip).setText("");
		assertFalse(app.activity.findViewById(R.id.btn_pay).isEnabled());
	}

	@Test
	public void aCardIsDeclinedByDefaultAndPaysWhenThePaymentServerAccepts() throws Exception {
		openPayment();
		click(R.id.image_credit_card);
		card("4111111111111111", "123", 12);
		click(R.id.btn_pay);
		// The payment server declines until setAccept(true). Pressing OK dismisses the decline
		// dialog, and the same form is then paid again.
		app.waitFor(() -> dialogText().equals("The card was declined."));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		app.payment.setAccept(true);
		click(R.id.btn_pay);
		app.waitFor(() -> dialogText().equals("Your gift is on its way."));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewCatalogFragment);
	}

	// The PayPal page's answer, as the web view would be sent on: where it redirects the payer.
	private String payPalAnswer(WebView web) throws Exception {
		// Opens the URL the web view last loaded and reads the reply directly. Redirects are not
		// followed, so the 302's Location header stays readable.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		return page.getHeaderField("Location");
	}

	@Test
	public void payPalUnpaidGoesBackAndPaidShowsTheThanks() throws Exception {
		openPayment();
		click(R.id.image_paypal);
		click(R.id.btn_paypal);
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof WebViewFragment);
		WebView web = (WebView) app.activity.findViewById(R.id.web_view_gift);
		assertTrue(app.screen().contains("Checkout"));
		// Handing the redirect target to the fragment's client stands for the web view being sent
		// on. An unpaid answer returns to the payment screen.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, payPalAnswer(web));
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof PayementFragment);
		app.payment.setAccept(true);
		click(R.id.btn_paypal);
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof WebViewFragment);
		WebView paid = (WebView) app.activity.findViewById(R.id.web_view_gift);
		shadowOf(paid).getWebViewClient().shouldOverrideUrlLoading(paid, payPalAnswer(paid));
		app.waitFor(() -> dialogText().equals("Your gift is on its way."));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewCatalogFragment);
	}
}
