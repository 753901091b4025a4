package com.cyterix.gifting.ui.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyterix.AppRun;
import com.cyterix.R;
import com.cyterix.gifting.logic.ContactsLogic;
import com.cyterix.gifting.logic.LogicStack;
import com.cyterix.gifting.logic.MessagesLogic;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.User;
import com.cyterix.gifting.services.ContactsService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sileria.android.view.HorzListView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

// The gifting screens' tests: the app launched against the stand-ins, with the device's address book,
// optionally a user who has joined (CreateUser, as the Join screen sends it, then stored as the app
// stores a joined user), the user's gifts made through the backend's own calls, and taps on views.
final class GiftingApp {
	static final String CRED = "ann@example.com:secret1";
	final AppRun app;

	GiftingApp(boolean joined, RoboCursor phones) throws Exception {
		app = new AppRun(true);
		// The device's address book; a sync thread an earlier test left dead must not block this run.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The phones cursor is what the contacts sync reads. The e-mail cursor has no rows.
		shadowOf(resolver).setCursor(Phone.CONTENT_URI, phones);
		shadowOf(resolver).setCursor(Email.CONTENT_URI, cursor(Email.DATA));
		set(ContactsService.class, "alreadyRunning", false);
		set(ContactsService.class, "_instance", null);
		// These are reached through getInstance and are reset so that contacts, texts and the
		// logic stack from an earlier test don't carry over.
		ContactsLogic.getInstance().setContactItem(null);
		ContactsLogic.getInstance().setTextToshow(null);
		ContactsLogic.getInstance().setMsgToShow(null);
		LogicStack.getInstance().clean();
		if (joined) {
			User user = new User();
			user.UserId = call("POST", "CreateUser", "{\"UserName\":\"ann@example.com\",\"Password\":\"secret1\"}").get("UserId").asInt();
			user.UserName = "ann@example.com";
			user.Password = "secret1";
			user.FacebookId = "0";
			UserLogic.getInstance().saveUser(user);
		}
	}

	GiftingApp(boolean joined) throws Exception {
		this(joined, cursor(Phone.NUMBER));
	}

	/**
	 * The columns are contact id, display name, then data, and each row gives its values in that
	 * order, e.g. {"1", "Ann Lee", "555-010-1234"}.
	 */
	static RoboCursor cursor(String data, Object[]... rows) {
		RoboCursor c = new RoboCursor();
		c.setColumnNames(Arrays.asList(Phone.CONTACT_ID, Phone.DISPLAY_NAME, data));
		c.setResults(rows);
		return c;
	}

	/**
	 * Sets static fields only (null target), private ones included.
	 */
	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	GiftingApp launch() throws Exception {
		app.launch();
		// B16 being loaded means the first screen's texts are in.
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewCatalogFragment
				&& MessagesLogic.getInstance().getMessages().get("B16") != null);
		return this;
	}

	/** A backend call as the joined user's app makes it. */
	JsonNode call(String method, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(app.backend.baseUrl() + path).openConnection();
		c.setRequestMethod(method);
		// Only the joined user's credentials are sent, so call works only for the user the
		// constructor made, and only when joined is true.
		c.setRequestProperty("Authorization", "Basic " + Base64.getUrlEncoder().encodeToString(CRED.getBytes(StandardCharsets.UTF_8)));
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		byte[] in = c.getInputStream().readAllBytes();
		// An empty reply is read as an empty object.
		return new ObjectMapper().readTree(in.length == 0 ? "{}".getBytes() : in);
	}

	int listProduct(int productId, int listStatus) throws Exception {
		// Returns the new ListProductId.
		return call("POST", "CreateListProduct", "{\"ProductId\":" + productId + ",\"ListStatus\":" + listStatus + "}").get("ListProductId").asInt();
	}

	/** A gift for someone: the order the Gift It screen sends, then, when paid, the payment screen's calls. */
	int gift(int productId, String to, boolean paid) throws Exception {
		int id = listProduct(productId, 0);
		int order = call("POST", "CreatePaymentData", "{\"ListProductId\":" + id + ",\"PersonalMessage\":\"Happy birthday\","
				+ "\"GifteeDetails\":{\"Email\":\"" + to + "\",\"Name\":\"Bob Roy\"}}").get("OrderId").asInt();
		if (paid) {
			// UpdatePaymentData needs the token from UpdateProductData. An unpaid gift stops after
			// the order.
			String token = call("POST", "UpdateProductData", "{\"OrderId\":" + order + "}").get("Token").asText();
			call("POST", "UpdatePaymentData", "{\"OrderId\":" + order + ",\"PaymentToken\":\"" + token + "\",\"PaymentType\":1,\"PaymentMethodToken\":\"card-1\"}");
		}
		return id;
	}

	/** No progress dialog is up: the screen's request has been answered. */
	boolean settled() {
		// Only the newest dialog is checked. One still showing beneath it is not seen.
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing();
	}

	void openBuckets() throws Exception {
		app.activity.openBucketsFragment();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewBucketsFragment && settled());
	}

	/** The strip built in a buckets container, or null while it shows its empty state. */
	HorzListView strip(int containerId) {
		ViewGroup container = app.activity.findViewById(containerId);
		for (int i = 0; i < container.getChildCount(); i++)
			if (container.getChildAt(i) instanceof HorzListView)
				return (HorzListView) container.getChildAt(i);
		return null;
	}

	int count(int containerId) {
		// The strip's first child holds one view per item. Call this only when strip gives a
		// strip, not during the empty state.
		return ((ViewGroup) strip(containerId).getChildAt(0)).getChildCount();
	}

	View item(int containerId, int position) {
		return ((ViewGroup) strip(containerId).getChildAt(0)).getChildAt(position);
	}

	/** The product the occasion list's tap hands on (that list is another screen), then Gift it on its details. */
	void openGiftIt(int productId) throws Exception {
		ListProduct product = new ListProduct();
		product.Products.ProductId = productId;
		product.ResultType = product.Products.ProductType = 1;
		LogicStack.getInstance().startPulseLogic(product, false, true);
		app.activity.openProductDetailsScreen();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof ProductDetailsFragment
				&& ((TextView) app.activity.findViewById(R.id.txt_product_name)).getText().length() > 0);
		tap(R.id.text_gift_it);
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewGiftItFragment);
	}

	void tap(int id) {
		View v = app.activity.findViewById(id);
		// Fails on a tap a user couldn't make, and names the view's resource entry.
		assertTrue(app.activity.getResources().getResourceEntryName(id) + " can be tapped", v.isShown() && v.isEnabled() && v.isClickable());
		v.performClick();
	}

	String text(int id) {
		View v = app.activity.findViewById(id);
		// A hidden view reads as "", so a hidden error equals an empty one.
		return v.isShown() ? ((TextView) v).getText().toString() : "";
	}
}
