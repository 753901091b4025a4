/*
 * Orders PulseItems by getPriceForSorting from highest to lowest, with equal prices returning 0.
 */
package com.cyterix.gifting.ui.comparator;

import com.cyterix.gifting.network.items.PulseItem;

import java.util.Comparator;

public class PulseByPriceHighToLowComparator implements Comparator<PulseItem> {

	@Override
	public int compare(PulseItem lhs, PulseItem rhs) {
		// Example: lhs price 5 and rhs price 10 gives 1, so the 10 item sorts first.
		return (lhs.getPriceForSorting() < rhs.getPriceForSorting()) ? 1 : ((lhs.getPriceForSorting() > rhs.getPriceForSorting()) ? -1 : 0);
	}

}
