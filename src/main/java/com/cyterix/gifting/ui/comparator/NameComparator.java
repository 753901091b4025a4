/*
 * Sorts friends alphabetically by the full name that TextUtils.getFullName builds from first and
 * last names, ignoring case by lower-casing both.
 */
package com.cyterix.gifting.ui.comparator;

import com.cyterix.gifting.network.items.Friend;
import com.cyterix.gifting.util.TextUtils;

import java.util.Comparator;

public class NameComparator implements Comparator<Friend>  {

	@Override
	public int compare(Friend lhs, Friend rhs) {
		
		String firstFriendFullName = TextUtils.getFullName(lhs.FirstName,lhs.LastName);
		String secondFriendFullName = TextUtils.getFullName(rhs.FirstName,rhs.LastName);
		
		// String.compareTo compares UTF-16 code units, so accented letters sort after plain ones,
		// e.g. "émile" comes after "zoe".
		return firstFriendFullName.toLowerCase().compareTo(secondFriendFullName.toLowerCase());
	}

}
