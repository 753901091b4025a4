/*
 * Sorts small hand-built lists with each comparator and compares the resulting order through ids()
 * and names(), which join product ids or first names into one string.
 */
package com.cyterix.gifting.ui.comparator;

import static org.junit.Assert.assertEquals;

import com.cyterix.gifting.network.items.Friend;
import com.cyterix.gifting.network.items.PulseItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// The sort orders: price both ways (ties keep their order), name without case, birthday soonest first.
public class ComparatorsTest {
	private static PulseItem item(String id, float price) {
		PulseItem item = new PulseItem();
		item.setProductId(id);
		item.Price = price;
		return item;
	}

	private static Friend friend(String first, String last, int birthdaySort) {
		Friend friend = new Friend();
		friend.FirstName = first;
		friend.LastName = last;
		friend.BirthdaySort = birthdaySort;
		return friend;
	}

	private static String ids(List<PulseItem> items) {
		StringBuilder out = new StringBuilder();
		for (PulseItem item : items)
			out.append(item.getProductId());
		return out.toString();
	}

	private static String names(List<Friend> friends) {
		StringBuilder out = new StringBuilder();
		for (Friend friend : friends)
			out.append(friend.FirstName).append(',');
		return out.toString();
	}

	@Test
	public void comparatorsOrderAsTheirNamesSay() {
		// a and d both cost 50: low-to-high gives b(14.99), a, d, c(120), and high-to-low c, a, d,
		// b, so a stays ahead of d both times because Collections.sort is stable and the
		// comparators report ties as equal.
		List<PulseItem> items = new ArrayList<>(Arrays.asList(item("a", 50), item("b", 14.99f), item("c", 120), item("d", 50)));
		Collections.sort(items, new PulseByPriceLowToHighComparator());
		assertEquals("badc", ids(items));
		Collections.sort(items, new PulseByPriceHighToLowComparator());
		assertEquals("cadb", ids(items));

		List<Friend> friends = new ArrayList<>(Arrays.asList(friend("bob", "Adams", 40), friend("Alice", "Zed", 300),
				friend(null, "Carter", 2), friend("alice", "Brown", 40)));
		// A null FirstName must not throw; that friend sorts last.
		Collections.sort(friends, new NameComparator());
		assertEquals("alice,Alice,bob,null,", names(friends)); // alice brown, Alice Zed, bob Adams, Carter
		// BirthdaySort ascending is 2, 40, 40, 300; the two 40s (alice, bob) keep the order the
		// name sort left them in.
		Collections.sort(friends, new BirthdayComparator());
		assertEquals("null,alice,bob,Alice,", names(friends));
	}
}
