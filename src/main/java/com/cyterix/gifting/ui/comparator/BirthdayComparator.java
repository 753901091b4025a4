/*
 * Orders Friend objects by their BirthdaySort field, smallest first, and returns 0 for equal
 * values, so a stable sort keeps ties in their existing order.
 */
package com.cyterix.gifting.ui.comparator;

import com.cyterix.gifting.network.items.Friend;

import java.util.Calendar;
import java.util.Comparator;

public class BirthdayComparator implements Comparator<Friend> {

	Calendar lhsDate = Calendar.getInstance();
	Calendar rhsDate = Calendar.getInstance();
	Calendar currDate = Calendar.getInstance();
	
	@Override
	public int compare(Friend lhs, Friend rhs) {
		if (lhs.BirthdaySort > rhs.BirthdaySort)
		{
			return 1;
		}
		else if (lhs.BirthdaySort < rhs.BirthdaySort)
		{
			return -1;
		}
		return 0;
	}
}
