/*
 * A plain list of Top5Product entries with no added state.
 */
package com.cyterix.gifting.network.items;

import java.util.ArrayList;

public class Top5ProductList extends ArrayList<Top5Product>{

	private static final long serialVersionUID = -4983668956460156800L;
}
