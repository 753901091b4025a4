/*
 * Drives the app under Robolectric through the buckets screen. Each test seeds backend listings
 * and gifts through the GiftingApp helper, then launches and opens the buckets. It then checks
 * strip counts, empty-state text and where each tap leads. Seeding comes before launch so the
 * first load of the strips sees it, and after any tap that navigates away, openBuckets is called
 * again before strip items are touched.
 */
package com.cyterix.gifting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyterix.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// My gifts: the three strips filled from GetMyListProducts, or their empty states, and each strip's tap.
@RunWith(RobolectricTestRunner.class)
public class NewBucketsFragmentTest {
	private GiftingApp g;

	/**
	 * Every test assigns g first, so this hook stops that test's app.
	 */
	@After
	public void stop() {
		g.app.stop();
	}

	@Test
	public void aNewUserSeesTheEmptyStatesAndIsAskedToSignUp() throws Exception {
		g = new GiftingApp(false).launch();
		g.openBuckets();
		assertNull(g.strip(R.id.wish_list_container));
		assertTrue(g.app.screen().contains("Your wish list is empty"));
		assertTrue(g.app.screen().contains("Nothing saved for later yet"));
		assertEquals("Sign Up to Get Gifting", g.text(R.id.text_sign_up_or_get_gifting_img));
		// The no-saved link leads to the catalog; waitFor holds until that fragment is current,
		// and the buckets are then reopened to test the sign-up image.
		g.tap(R.id.no_saved_link);
		g.app.waitFor(() -> g.app.activity.getCurrentFragment() instanceof NewCatalogFragment);
		g.openBuckets();
		g.tap(R.id.text_sign_up_or_get_gifting_img);
		g.app.waitFor(() -> g.app.activity.getCurrentFragment() instanceof JoinFragment);
	}

	@Test
	public void theStripsShowMyGiftsAndEachTapOpensWhatTheGiftIsAt() throws Exception {
		g = new GiftingApp(true);
		g.listProduct(102, 2);
		g.listProduct(104, 1);
		// Only this listing's id is kept, because its status and redeem URL are changed next.
		int bought = g.listProduct(101, 1);
		String redeem = g.app.backend.baseUrl() + "page/gift-" + bought;
		g.call("PUT", "UpdateListProduct?listProductId=" + bought, "{\"ListProductStatus\":3,\"RedeemUrl\":\"" + redeem + "\"}");
		g.gift(103, "bob@example.com", true);
		g.gift(105, "bob@example.com", false);
		g.launch().openBuckets();
		// The three listings split two to the wish list and one to saved, matching the second
		// argument of 1 or 2; the two gifts fill the other strip, so its empty layout stays gone.
		assertEquals(2, g.count(R.id.wish_list_container));
		assertEquals(1, g.count(R.id.saved_container));
		assertEquals(2, g.count(R.id.other_gifts_container));
		assertEquals(View.GONE, g.app.activity.findViewById(R.id.no_other_layout).getVisibility());
		TextView open = g.item(R.id.wish_list_container, 1).findViewById(R.id.claim_button);
		assertEquals("Open Now", open.getText().toString());
		open.performClick();
		g.app.waitFor(() -> g.app.activity.getCurrentFragment() instanceof WebViewFragment);

		g.openBuckets();
		// Index 0 opens its status page, while index 1, the updated listing, opens its redeem URL
		// just as its Open Now button does.
		g.item(R.id.wish_list_container, 0).performClick();
		g.app.waitFor(() -> g.app.activity.getCurrentFragment() instanceof NewGiftStatusFragment && g.app.screen().contains("Soft bear"));
		g.openBuckets();
		g.item(R.id.wish_list_container, 1).performClick();
		g.app.waitFor(() -> g.app.activity.getCurrentFragment() instanceof WebViewFragment);
		assertEquals(redeem, g.app.activity.getCurrentFragment().getArguments().getString("url_link"));
		g.openBuckets();
		// This tap only raises a toast and does not navigate, so index 0 is tapped next without
		// reopening the buckets.
		g.item(R.id.other_gifts_container, 1).performClick();
		assertEquals("product not Wrapped or bought status 1", ShadowToast.getTextOfLatestToast());
		g.item(R.id.other_gifts_container, 0).performClick();
		g.app.waitFor(() -> g.app.activity.getCurrentFragment() instanceof NewGiftStatusFragment && g.app.screen().contains("Bob Roy"));
		g.openBuckets();
		g.item(R.id.saved_container, 0).performClick();
		g.app.waitFor(() -> g.app.activity.getCurrentFragment() instanceof ProductDetailsFragment && g.app.screen().contains("Cook book"));
	}

	@Test
	public void aWrappedGiftWithNoTypeChosenOpensItsOwnPage() throws Exception {
		g = new GiftingApp(true);
		int wrapped = g.listProduct(101, 1);
		String redeem = g.app.backend.baseUrl() + "page/gift-" + wrapped;
		// Status 6 set with only a redeem URL still gives an Open Now button and a WebView on that
		// URL.
		g.call("PUT", "UpdateListProduct?listProductId=" + wrapped, "{\"ListProductStatus\":6,\"RedeemUrl\":\"" + redeem + "\"}");
		g.launch().openBuckets();
		TextView open = g.item(R.id.wish_list_container, 0).findViewById(R.id.claim_button);
		assertEquals("Open Now", open.getText().toString());
		open.performClick();
		g.app.waitFor(() -> g.app.activity.getCurrentFragment() instanceof WebViewFragment);
		assertEquals(redeem, g.app.activity.getCurrentFragment().getArguments().getString("url_link"));
	}
}
