/*
 * Exercises the gift status screen for gifts the user has sent. Each test seeds its gifts before
 * launch and then opens one from the sent-gifts strip through openSent. For an unclaimed gift it
 * checks the recipient, the scheduled date and the not-seen text. The reminder action must start a
 * mailto intent for an e-mail recipient and an SMS intent for a phone number, each carrying that
 * gift's redeem link. A gift marked claimed before launch shows the claim date and the recipient's
 * reply, and its action goes to the catalog.
 */
package com.cyterix.gifting.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyterix.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Gift status of a gift I sent: its dates and recipient, the reminder by e-mail or SMS with the
// redeem link while unclaimed, and "gift another friend" once claimed.
@RunWith(RobolectricTestRunner.class)
public class NewGiftStatusFragmentTest {
	private GiftingApp g;

	@After
	public void stop() {
		g.app.stop();
	}

	/**
	 * Needs a launched app. It waits for the sent strip before clicking, because the item at this
	 * position exists only once the gifts have loaded. It then waits until the status fragment is
	 * current and settled, so the texts read next are final.
	 */
	private void openSent(int position) throws Exception {
		g.openBuckets();
		g.app.waitFor(() -> g.strip(R.id.other_gifts_container) != null); // the sent gifts have come in
		g.item(R.id.other_gifts_container, position).performClick();
		g.app.waitFor(() -> g.app.activity.getCurrentFragment() instanceof NewGiftStatusFragment && g.settled());
	}

	@Test
	public void anUnclaimedGiftShowsItsRecipientAndRemindsByEmailOrSms() throws Exception {
		g = new GiftingApp(true);
		// The returned ids are what the redeem links below end with. The e-mail gift is seeded
		// first, and the assertions show it at strip position 0, with the phone gift at position
		// 1.
		int mailed = g.gift(103, "bob@example.com", true);
		int texted = g.gift(101, "5550101234", true);
		g.launch();
		openSent(0);
		assertEquals("Bob Roy", g.text(R.id.giftee_full_name));
		// A line such as "On March 07, 2015" matches: a word, a two-digit day, a comma and a
		// four-digit year.
		assertTrue(g.text(R.id.gift_schedule_text).matches("On \\w+ \\d\\d, \\d{4}"));
		// The expected text keeps its trailing space, and assertEquals compares it exactly.
		assertEquals("They haven't seen their gift yet! ", g.text(R.id.claim_or_notclaimed_yet_textKIKI));
		g.tap(R.id.text_send_mor_gift_or_reminder);
		Intent mail = shadowOf(g.app.activity).getNextStartedActivity();
		// In the mailto data the redeem link is URL-encoded as one query value, while the SMS body
		// below carries it unencoded.
		assertEquals("mailto:bob@example.com?subject=A gift for you&body=Hey, I sent you a gift. Check it out: "
				+ java.net.URLEncoder.encode(g.app.backend.baseUrl() + "page/gift-" + mailed, "UTF-8"), mail.getData().toString());

		// Goes through openBuckets again, so the phone gift is reached from a fresh strip rather
		// than from the status screen.
		openSent(1);
		g.tap(R.id.text_send_mor_gift_or_reminder);
		Intent sms = shadowOf(g.app.activity).getNextStartedActivity();
		assertEquals("5550101234", sms.getStringExtra("address"));
		assertEquals("Hey, I sent you a gift. Check it out: " + g.app.backend.baseUrl() + "page/gift-" + texted, sms.getStringExtra("sms_body"));
	}

	@Test
	public void aClaimedGiftShowsTheRecipientsWordsAndGiftAnotherGoesHome() throws Exception {
		g = new GiftingApp(true);
		int id = g.gift(103, "bob@example.com", true);
		// Status 6 with a ClaimDate is written before launch, so the app first loads this gift
		// already claimed.
		g.call("PUT", "UpdateListProduct?listProductId=" + id, "{\"ListProductStatus\":6,\"ClaimDate\":\"2015-03-07T10:00:00\"}");
		g.launch();
		openSent(0);
		assertEquals("Claimed on", g.text(R.id.claim_or_notclaimed_yet_text));
		// The claim timestamp "2015-03-07T10:00:00" is shown as month name, two-digit day and
		// year.
		assertEquals("March 07, 2015", g.text(R.id.date_claime));
		assertEquals("Bob Roy says:", g.text(R.id.giftee_response_name));
		assertEquals("\"Happy birthday\"", g.text(R.id.giftee_response_text));
		g.tap(R.id.text_send_mor_gift_or_reminder);
		// On a claimed gift the same button that sends a reminder on an unclaimed one leads to the
		// catalog instead.
		g.app.waitFor(() -> g.app.activity.getCurrentFragment() instanceof NewCatalogFragment);
	}
}
