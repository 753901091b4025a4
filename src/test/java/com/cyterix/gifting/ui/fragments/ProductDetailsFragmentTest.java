/*
 * Tests the product details screen reached from an occasion's grid as a new user. launch
 * optionally leaves the demo-gift offer armed, open finds a card by title and taps it, and lastLog
 * polls the backend tracking records for an event code. The tests cover the three card kinds with
 * their prices and images, save for later and its removal, where gift-it leads for a device user
 * and a regular user, and the demo-gift offer. That offer is fired at once by cancelling the
 * screen's timer and running its TimerTask through reflection. @After also cleans LogicStack so
 * flows do not carry between tests.
 */
package com.cyterix.gifting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterix.AppRun;
import com.cyterix.R;
import com.cyterix.gifting.logic.BucketsLogic;
import com.cyterix.gifting.logic.BuyLogic;
import com.cyterix.gifting.logic.LogicStack;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.User;
import com.cyterix.gifting.network.items.PulseItem;
import com.cyterix.gifting.ui.adapters.PulseAdapterNew;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.sileria.android.view.HorzListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// A gift idea opened from an occasion's grid, as a new user reaches it.
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsFragmentTest {
	private AppRun app;

	@After
	public void stop() {
		app.stop();
		LogicStack.getInstance().clean(); // a fresh process holds no screen flow either
	}

	private void launch(boolean offerDemo) throws Exception {
		app = new AppRun(true);
		app.launch();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewCatalogFragment && app.screen().contains("Birthday"));
		BuyLogic.getInstance().setDemoGiftAlreadySent(!offerDemo); // no 8 s offer timer left running unless asked
		((ListView) app.activity.findViewById(R.id.occasions_list)).performItemClick(null, 0, 0);
		// The grid has an adapter only once the occasion's items arrive, so open can read them
		// safely after this wait.
		app.waitFor(() -> grid() != null && grid().getAdapter() != null);
	}

	private RecyclerView grid() {
		return (RecyclerView) app.activity.findViewById(R.id.list_view);
	}

	// Taps the grid card with this title and waits for its details.
	private void open(String title) throws Exception {
		// Searches by title from position 0. A title not in the list runs past the end and throws
		// IndexOutOfBoundsException.
		List<PulseItem> items = ((PulseAdapterNew) grid().getAdapter()).getproductItems();
		int position = 0;
		while (!items.get(position).getProductName().equals(title))
			position++;
		// Scrolls to the card first, then measures and lays out the grid so a view holder exists
		// at that position.
		grid().scrollToPosition(position);
		grid().measure(0, 0);
		grid().layout(0, 0, 1080, 1920);
		grid().findViewHolderForAdapterPosition(position).itemView.performClick();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof ProductDetailsFragment
				&& text(R.id.txt_product_name).equals(title));
	}

	/**
	 * Returns "" when the view is absent, so it can be used inside waitFor conditions before the
	 * screen exists.
	 */
	private String text(int id) {
		TextView view = (TextView) app.activity.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	// The newest tracking record with this event code, waiting for it to arrive.
	private JsonNode lastLog(int eventCode) throws Exception {
		// A one-element array because the lambda cannot assign a local. Each poll re-reads every
		// record, and the last one matching the code wins.
		JsonNode[] found = new JsonNode[1];
		app.waitFor(() -> {
			for (JsonNode log : new ObjectMapper().readTree(new URL(app.backend.baseUrl() + "CreateListProductLog")))
				if (log.path("EventCode").asInt() == eventCode)
					found[0] = log;
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void eachKindOfCardOpensItsProduct() throws Exception {
		launch(false);
		open("Picture book"); // a pulse item: GetProductById
		assertEquals("$14.99", text(R.id.txt_product_price));
		assertEquals("A picture book for small readers.", text(R.id.product_description));
		app.waitFor(() -> { // both pictures; the product is opened again to load them again
			ImageView image = (ImageView) app.activity.findViewById(R.id.help_gallery);
			// The gallery counts as loaded once its bitmap's height equals the view's layout
			// height, and the store logo has a drawable.
			return ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == image.getLayoutParams().height
					&& ((ImageView) app.activity.findViewById(R.id.img_product_details_store_logo)).getDrawable() != null;
		}, () -> {
			app.activity.onBackPressed();
			app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewPulseFragment && grid() != null);
			open("Picture book");
			return null;
		});
		JsonNode tap = lastLog(4); // opened from browsing (source 3)
		assertEquals(3, tap.get("ItemSource").asInt());
		// 101 is the list product id of the Picture book card.
		assertEquals(101, tap.get("ListProductId").asInt());
		app.activity.onBackPressed();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewPulseFragment && grid() != null);
		open("Silk scarf"); // a catalog item: GetProductByCatalogProductId1
		assertEquals("$65.00", text(R.id.txt_product_price));
		app.activity.onBackPressed();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewPulseFragment && grid() != null);
		open("Gift card"); // a gift card: GetProductFromPulseById
		assertEquals("$50.00", text(R.id.txt_product_price));
		// A gift card also offers "Save for later", like the other card kinds.
		assertEquals("Save for later", text(R.id.text_save_for_later));
	}

	@Test
	public void saveForLaterStoresTheGiftAndGoesBack() throws Exception {
		launch(false);
		open("Cook book");
		app.activity.findViewById(R.id.text_save_for_later).performClick();
		// Event 31 is the save record, and it carries the new list product id, which must be
		// positive.
		JsonNode saved = lastLog(31);
		assertTrue(saved.get("ListProductId").asInt() > 0);
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewPulseFragment);
		assertEquals("Saved for later.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void removeDeletesTheSavedGiftAndOpensMyGifts() throws Exception {
		launch(false);
		open("Cook book");
		app.activity.findViewById(R.id.text_save_for_later).performClick();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewPulseFragment);
		app.activity.findViewById(R.id.my_gifts_menu_button).performClick();
		app.waitFor(() -> savedCard() != null);
		savedCard().performClick(); // the saved gift
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof ProductDetailsFragment
				&& text(R.id.text_save_for_later).equals("Remove Saved Gift"));
		assertEquals("Cook book", text(R.id.txt_product_name));
		app.activity.findViewById(R.id.text_save_for_later).performClick();
		// Removing the only saved gift leaves the buckets screen with its empty saved text.
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewBucketsFragment
				&& app.screen().contains("Nothing saved for later yet"));
	}

	@Test
	public void giftItSendsADeviceUserToJoinAndOthersToGiftIt() throws Exception {
		launch(false);
		open("Cook book");
		app.activity.findViewById(R.id.text_gift_it).performClick();
		// A user who has not signed in is sent to join instead of gifting.
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof JoinFragment);
		app.activity.onBackPressed();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof ProductDetailsFragment);
		UserLogic.getInstance().getUser().setUserType(User.UserType.regular); // as signing in leaves it
		app.activity.findViewById(R.id.text_gift_it).performClick();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof NewGiftItFragment);
		// The gift-it logic now on the stack carries the opened product.
		assertEquals("Cook book", ((ListProduct) LogicStack.getInstance().getCurrrentLogic().getObjectOfType(ListProduct.class.getName())).Products.ProductTitle);
	}

	@Test
	public void theDemoGiftOfferSendsADemoGiftAndShowsItsPage() throws Exception {
		launch(true);
		open("Cook book");
		fireDemoOffer();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("Not sure?", ((TextView) offer.findViewById(R.id.message_title)).getText().toString());
		// The first button accepts the offer; the wait below expects a demo-gift page with a
		// numeric id.
		offer.findViewById(R.id.first_button_dialog_two).performClick();
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof WebViewFragment
				&& shadowOf((WebView) app.activity.findViewById(R.id.web_view_gift)).getLastLoadedUrl().matches(".*page/demo-gift-\\d+"));
		assertTrue(BuyLogic.getInstance().getDemoGiftAlreadySent());
		app.activity.onBackPressed(); // under it, the demo page opened on OK
		app.waitFor(() -> app.activity.getCurrentFragment() instanceof WebViewFragment
				&& shadowOf((WebView) app.activity.findViewById(R.id.web_view_gift)).getLastLoadedUrl().endsWith("page/demo"));
		assertEquals("Demo Gift", text(R.id.toolbar_title));
	}

	// The offer waits 8 s on a java.util.Timer, which runs in real time: the test cancels that timer
	// and runs the screen's own task (the TimerTask written in ProductDetailsFragment) at once.
	private void fireDemoOffer() throws Exception {
		ProductDetailsFragment screen = (ProductDetailsFragment) app.activity.getCurrentFragment();
		// demoGiftTimer is a private field, so reflection reads it. Cancelling it keeps the
		// real-time timer from firing the offer a second time.
		Field timer = ProductDetailsFragment.class.getDeclaredField("demoGiftTimer");
		timer.setAccessible(true);
		((Timer) timer.get(screen)).cancel();
		// Tries the anonymous classes $1, $2 and so on in turn and runs the first that is a
		// TimerTask. If none is, Class.forName eventually throws ClassNotFoundException.
		for (int i = 1; ; i++) {
			Class<?> task = Class.forName(ProductDetailsFragment.class.getName() + "$" + i, false, ProductDetailsFragment.class.getClassLoader());
			if (TimerTask.class.isAssignableFrom(task)) {
				// The first declared constructor is given the fragment as its one argument. run()
				// is then called on the test thread, not on the timer's thread.
				Constructor<?> make = task.getDeclaredConstructors()[0];
				make.setAccessible(true);
				((TimerTask) make.newInstance(screen)).run();
				return;
			}
		}
	}

	// The first card of the "Saved for later" strip, if it shows one.
	private View savedCard() {
		ViewGroup saved = (ViewGroup) app.activity.findViewById(R.id.saved_container);
		// Finds the HorzListView in the saved container and returns the first child of its first
		// child. It returns null while the container or the strip is absent, so waitFor can poll
		// it.
		for (int i = 0; saved != null && i < saved.getChildCount(); i++)
			if (saved.getChildAt(i) instanceof HorzListView)
				return ((ViewGroup) ((ViewGroup) saved.getChildAt(i)).getChildAt(0)).getChildAt(0);
		return null;
	}
}
