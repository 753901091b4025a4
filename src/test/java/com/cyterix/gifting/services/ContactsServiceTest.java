/*
 * Feeds phone and email cursors to the content resolver, runs the contacts sync to its end, then
 * empties the in-memory list so ContactsLogic must read from the local store. The adapter's filter
 * works asynchronously, so suggest waits for its listener while idling the main looper.
 */
package com.cyterix.gifting.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.cyterix.gifting.logic.ContactsLogic;
import com.cyterix.gifting.network.items.ContactItem;
import com.cyterix.gifting.ui.adapters.ContactsAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

// The address book is read into the local store; after a restart ContactsLogic reads the stored
// contacts back, and the gift screen's adapter suggests those matching the typed text.
@RunWith(RobolectricTestRunner.class)
public class ContactsServiceTest {

	@Test
	public void addressBookIsStoredReadBackAndSuggestedByTypedText() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		RoboCursor phones = new RoboCursor();
		// One contact per cursor: Ann with id 1 by phone, Bob with id 2 by email.
		phones.setColumnNames(Arrays.asList(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER));
		phones.setResults(new Object[][] {{"1", "Ann Lee", "555-0101"}});
		RoboCursor emails = new RoboCursor();
		emails.setColumnNames(Arrays.asList(Email.CONTACT_ID, Email.DISPLAY_NAME, Email.DATA));
		emails.setResults(new Object[][] {{"2", "Bob Roy", "bob@example.com"}});
		shadowOf(context.getContentResolver()).setCursor(Phone.CONTENT_URI, phones);
		shadowOf(context.getContentResolver()).setCursor(Email.CONTENT_URI, emails);

		ContactsService.getInstance(context).join(); // a sync the app started earlier ends first
		ContactsService service = ContactsService.getInstance(context);
		// start and join run the sync on its own thread and block until it ends, so the store is
		// full before it is read back.
		service.start();
		service.join();

		// Emptying the cached list makes the read below come from the database, not from memory.
		ContactsLogic.getInstance().getContacts().clear();
		ArrayList<ContactItem> read = ContactsLogic.getInstance().getDBContacts(context);
		assertEquals(2, read.size());
		assertEquals(ContactItem.ContactType.phone, read.get(0).getContactType());
		assertEquals("555-0101", read.get(0).getPhoneNumber().value);
		assertEquals("bob@example.com", read.get(1).getEmail().value);

		ContactsAdapter adapter = new ContactsAdapter(context, null);
		assertEquals("Ann Lee", suggest(adapter, "ann").getItem(0).getName());
		assertEquals("Bob Roy", suggest(adapter, "EXAMPLE").getItem(0).getName());
		// No name, number or address contains "zed", so the filter leaves the adapter empty.
		assertEquals(0, suggest(adapter, "zed").getCount());
	}

	private static ContactsAdapter suggest(ContactsAdapter adapter, String text) throws Exception {
		final boolean[] done = {false};
		// The listener is called on the main thread once filtering finishes, so done is set only
		// while the looper is idled below.
		adapter.getFilter().filter(text, count -> done[0] = true);
		// Up to 500 rounds of 10 ms, about 5 s, before returning whatever the adapter holds.
		for (int i = 0; i < 500 && !done[0]; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return adapter;
	}
}
