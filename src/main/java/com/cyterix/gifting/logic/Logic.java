/*
 * Holds one navigation entry: a tag recording which screen or flow created it, plus a lazily made
 * list of objects passed along with it. Each entry keeps the shared Vector it was built with, so
 * it can take itself out with finish. The constructor does not add the entry to that Vector; the
 * caller does. Lookups by type go through getObjectOfType, which matches exact runtime class
 * names.
 */
package com.cyterix.gifting.logic;

import java.util.ArrayList;
import java.util.Vector;

public class Logic {
	public static final String CAME_FROM_UNKOWN = "CAME_FROM_UNKOWN";
	public static final String CAME_FROM_GIFTS_FOR_OTHER = "CAME_FROM_GIFTS_FOR_OTHER";
	public static final String CAME_FROM_GIFT_STATUS = "CAME_FROM_GIFT_STATUS";
	public static final String CAME_FROM_PULSE = "CAME_FROM_PULSE";
	public static final String CAME_FROM_CATALOG = "CAME_FROM_CATALOG";

	public static final String CAME_FROM_PRODUCT_EDIT = "CAME_FROM_PRODUCT_EDIT";
	public static final String CAME_FROM_MY_WISH_LIST = "CAME_FROM_MY_WISH_LIST";
	public static final String CAME_FROM_MENU = "CAME_FROM_MENU";
	public static final String CAME_FROM_PRODUCT_DETAIL_BY_PRESSING_GIFT_IT = "CAME_FROM_PRODUCT_DETAIL_BY_PRESSING_GIFT_IT";
	public static final String CAME_FROM_PRODUCT_DETAIL_BY_PRESSING_WISH_FOR_IT = "CAME_FROM_PRODUCT_DETAIL_BY_PRESSING_WISH_FOR_IT";
	public static final String CAME_FROM_BUCKETS = "CAME_FROM_BUCKETS";
	public static final String CAME_FROM_FRIEND_WISH_LIST = "CAME_FROM_FRIEND_WISH_LIST";
	public static final String CAME_FROM_MY_FRIENDS = "CAME_FROM_MY_FRIENDS";
	public static final String CAME_FROM_SAVED_FOR_LATER = "CAME_FROM_SAVED_FOR_LATER";

	public static final String CAME_FROM_FRIEND_BIRTHDAYS = "CAME_FROM_FRIEND_BIRTHDAYS";
	public static final String CAME_FROM_FRIEND_WISH_LIST_TO_MAKE_A_WISH = "CAME_FROM_FRIEND_WISH_LIST_TO_MAKE_A_WISH";
	public static final String CAME_FROM_PUSH_NOTIFICATION = "CAME_FROM_PUSH_NOTIFICATION";
	public static final String CAME_FROM_TOP_GIFTS = "CAME_FROM_TOP_GIFTS";
	public static final String CAME_FROM_FRIEND_WISH_LIST_FOR_LOG_TYPE = "CAME_FROM_FRIEND_WISH_LIST_FOR_LOG_TYPE";
	public static final String CAME_FROM_GIFT_I_SENT_FOR_LOG_TYPE = "CAME_FROM_GIFT_I_SENT_FOR_LOG_TYPE";
	public static final String CAME_FROM_MY_WISH_LIST_FOR_LOG_TYPE = "CAME_FROM_MY_WISH_LIST_FOR_LOG_TYPE";
	public static final String CATALOG_PULSE_BY_STORE = "CATALOG_PULSE_BY_STORE";
	public static final String CATALOG_PULSE_BY_CATEGORY = "CATALOG_PULSE_BY_CATEGORY";
	public static final String GO_TO_CATALOG = "GO_TO_CATALOG";
	/**
	 * Created on the first getObjects call and null until then, which getObjectOfType treats as
	 * empty.
	 */
	private ArrayList<Object> objects;
	/**
	 * Null unless setCameFrom is called; callers compare it against the constants above.
	 */
	private String cameFrom;
	public static final String GET_BACK_TO_MY_FRIENDS_LIST_SORTED_BY_NAME = "GET_BACK_TO_MY_FRIENDS_LIST_SORTED_BY_NAME";
	public static final String GET_BACK_TO_MY_FRIENDS_LIST_SORTED_BY_BIRTHDAY = "GET_BACK_TO_MY_FRIENDS_LIST_SORTED_BY_BIRTHDAY";
	public static final String MY_FRIENDS_SCREEN_OPENED = "MY_FRIENDS_SCREEN_OPENED";
	public static final String DEMO_GIFT = "DEMO_GIFT";
	/**
	 * The same Vector the owner holds, not a copy, so finish changes the owner's stack.
	 */
	private Vector<Logic> queueReference;

	public Logic(Vector<Logic> v) {
		queueReference = v;
	}

	/**
	 * end this logic, remove yourself from the stack.
	 */
	public void finish() {
		// Vector.remove(Object) uses equals, which Logic does not override, so this removes this
		// exact instance (its first occurrence) and does nothing if it is already gone.
		queueReference.remove(this);
	}

	public ArrayList<Object> getObjects() {
		if (objects == null) {
			objects = new ArrayList<Object>();
		}
		return objects;
	}

	/**
	 * Returns the first object whose class name equals type exactly, e.g. Store.class.getName();
	 * subclasses do not match, and the result is null when nothing matches or no list exists yet.
	 */
	public Object getObjectOfType(String type) {
		Object toReturn = null;
		if (objects != null) {
			for (int i = 0; i < objects.size(); i++) {
				if (objects.get(i).getClass().getName().equals(type)) {
					toReturn = objects.get(i);
					break;
				}
			}
		}
		return toReturn;
	}

	public String getCameFrom() {
		return cameFrom;
	}

	public void setCameFrom(String cameFrom) {
		this.cameFrom = cameFrom;
	}

}
