/*
 * Keeps one navigation stack of Logic entries in a Vector, where the last element is the current
 * screen's entry and index 0 is the oldest. Each start method builds a Logic on the same Vector,
 * tags it with a came-from constant and any payload, and pushes it. Several start methods first
 * drop an older entry, so that mutually exclusive states or stale payloads do not pile up. Readers
 * use getCurrrentLogic and getBeforeCurrrentLogic for the top two entries, and the
 * getXFromAnyLogic methods to scan the whole stack from the bottom. Screens pop with
 * clearLastLogic or Logic.finish, while startCatalogLogic, startDemoGiftLogic and clean empty it.
 */
package com.cyterix.gifting.logic;

import com.cyterix.gifting.network.items.Category;
import com.cyterix.gifting.network.items.CheckPulseObject;
import com.cyterix.gifting.network.items.Friend;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.Store;
import com.cyterix.gifting.network.items.UserImage;

import java.util.Vector;

public class LogicStack {
	private static LogicStack instance;
	/**
	 * Used as a stack: pushed with add and read from the end. It is shared by reference with every
	 * Logic made here, so finish can remove that entry.
	 */
	private Vector<Logic> queue;
	private UserImage tempUserImage;
	/**
	 * Holds -1 until set; the shown code only stores and returns it.
	 */
	private int itemSource = -1;

	/**
	 * @return the itemSource
	 */
	public int getItemSource() {
		return itemSource;
	}

	/**
	 * @param itemSource
	 *            the itemSource to set
	 */
	public void setItemSource(int itemSource) {
		this.itemSource = itemSource;
	}

	/**
	 * The constructor is public, so separate stacks can exist beside the one from getInstance;
	 * start methods act only on the instance they are called on.
	 */
	public LogicStack() {
		queue = new Vector<Logic>();
	}

	/**
	 * Created lazily with no locking, so the first call should come from a single thread.
	 */
	public static LogicStack getInstance() {
		if (instance == null) {
			instance = new LogicStack();
		}
		return instance;
	}

	public void startGetBackToMyFriendsListSortedByNameLogic() {
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.GET_BACK_TO_MY_FRIENDS_LIST_SORTED_BY_NAME);
		queue.add(logic);
	}

	public void startGetBackToMyFriendsListSortedByBirthdayLogic() {
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.GET_BACK_TO_MY_FRIENDS_LIST_SORTED_BY_BIRTHDAY);
		queue.add(logic);
	}

	public void startMyFriendsListOpened() {
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.MY_FRIENDS_SCREEN_OPENED);
		queue.add(logic);
	}

	/**
	 * Pushes an entry tagged CAME_FROM_UNKOWN that carries obj, so getObjectFromAnyLogic can later
	 * find it by its class name.
	 */
	public void startLogic(Object obj) {
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_UNKOWN);
		logic.getObjects().add(obj);
		queue.add(logic);
	}
	
	
	
	/**
	 * Catalog by stores and catalog by category replace each other, and one call removes at most
	 * one entry: the first by-category entry found from the bottom. Example: [A by-category, B
	 * catalog] becomes [B], then [B, C by-store].
	 */
	public void StartCatlogByStoresLogic() {
		
		// if catalog by categories exists on the stack, remove it and start a new "catalog by stores"
		if(queue.size()>0){
			// Declared outside the loop so that, when nothing matched, i equals queue.size() after
			// it; the check below uses this to decide whether to remove.
			int i = 0;
			for (i = 0; i < queue.size(); i++) {
				Logic logic = queue.get(i);
				if(Logic.CATALOG_PULSE_BY_CATEGORY.equals(logic.getCameFrom()) )
					break;
			}
			if(i<queue.size()){
				queue.remove(i);
			}
		}
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CATALOG_PULSE_BY_STORE);
		queue.add(logic);
	}
	
	public void startCameFromMyWishListFromLogType() {

		if (queue.size() > 0) {
			int i = 0;
			for (i = 0; i < queue.size(); i++) {
				Logic logic = queue.get(i);
				if (Logic.CAME_FROM_GIFT_I_SENT_FOR_LOG_TYPE.equals(logic.getCameFrom()) || Logic.CAME_FROM_FRIEND_WISH_LIST_FOR_LOG_TYPE.equals(logic.getCameFrom()))
					break;
			}
			if (i < queue.size()) {
				queue.remove(i);
			}
		}
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_MY_WISH_LIST_FOR_LOG_TYPE);
		queue.add(logic);

	}

	public void startCameFromGiftISent() {

		if (queue.size() > 0) {
			int i = 0;
			for (i = 0; i < queue.size(); i++) {
				Logic logic = queue.get(i);
				// The explicit null check covers entries with no tag, such as those from
				// startStoreLogic; the sibling methods get the same effect by calling equals on
				// the constant.
				if (logic.getCameFrom() != null && (logic.getCameFrom().equals(Logic.CAME_FROM_MY_WISH_LIST_FOR_LOG_TYPE) || logic.getCameFrom().equals(Logic.CAME_FROM_FRIEND_WISH_LIST_FOR_LOG_TYPE)))
					break;
			}
			if (i < queue.size()) {
				queue.remove(i);
			}
		}
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_GIFT_I_SENT_FOR_LOG_TYPE);
		queue.add(logic);

	}

	public void startCameFromFriendWishList() {

		if (queue.size() > 0) {
			int i = 0;
			for (i = 0; i < queue.size(); i++) {
				Logic logic = queue.get(i);
				if (Logic.CAME_FROM_MY_WISH_LIST_FOR_LOG_TYPE.equals(logic.getCameFrom()) || Logic.CAME_FROM_GIFT_I_SENT_FOR_LOG_TYPE.equals(logic.getCameFrom()))
					break;
			}
			if (i < queue.size()) {
				queue.remove(i);
			}
		}
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_FRIEND_WISH_LIST_FOR_LOG_TYPE);
		queue.add(logic);

	}

	public void startCatlogByCategoryLogic() {
		
		// if catalog by stores exists on the stack, remove it and start a new "catalog by categories"
		if(queue.size()>0){
			int i =0;
			for (i = 0; i < queue.size(); i++) {
				Logic logic = queue.get(i);
				if(Logic.CATALOG_PULSE_BY_STORE.equals(logic.getCameFrom()) )
					break;
			}
			if(i<queue.size()){
				queue.remove(i);
			}
		}
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CATALOG_PULSE_BY_CATEGORY);
		queue.add(logic);
	}

	public void startCatalogtLogic(Category obj) {
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_CATALOG);
		logic.getObjects().add(obj);
		queue.add(logic);
	}

	public void startCatalogtLogic(Store obj) {
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_CATALOG);
		logic.getObjects().add(obj);
		queue.add(logic);
	}

	/**
	 * Like the other ListProduct starts, this first empties the payload of the oldest entry
	 * holding a ListProduct, so that getObjectFromAnyLogic, which scans from the bottom, reaches
	 * the new product.
	 */
	public void startGiftStatusLogic(ListProduct listProduct) {
		clearListProductFromLogic();
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_GIFT_STATUS);
		logic.getObjects().add(listProduct);
		queue.add(logic);
	}

	/**
	 * This overload clears an older ListProduct entry, like the other product start* methods, so
	 * a lookup finds the new product.
	 */
	public void startPulseLogic(ListProduct listProduct) {
		clearListProductFromLogic();
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_PULSE);
		logic.getObjects().add(listProduct);
		queue.add(logic);
	}

	public void startPulseLogic(ListProduct listProduct, boolean isFromSearch,
			boolean isFromCatalog) {
		clearListProductFromLogic();
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_PULSE);
		logic.getObjects().add(listProduct);
		// The second payload records whether the product was opened from search or from the
		// catalog; readers fetch it by its class name.
		logic.getObjects().add(
				new CheckPulseObject(isFromSearch, isFromCatalog));
		queue.add(logic);
	}

	public void startFriendsBirthdayLogic() {
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_FRIEND_BIRTHDAYS);
		queue.add(logic);
	}
	
	/**
	 * Pushes the same tag as startGetBackToMyFriendsListSortedByBirthdayLogic, not
	 * CAME_FROM_FRIEND_BIRTHDAYS.
	 */
	public void startFriendsBirthdayLogic2() {
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.GET_BACK_TO_MY_FRIENDS_LIST_SORTED_BY_BIRTHDAY);
		queue.add(logic);
	}

	public void startProductEditLogic(ListProduct listProduct) {
		clearListProductFromLogic();
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_PRODUCT_EDIT);
		logic.getObjects().add(listProduct);
		queue.add(logic);
	}

	public void startPushNtification() {
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_PUSH_NOTIFICATION);
		queue.add(logic);
	}

	/**
	 * Unlike the overload above, this pushes without a product and leaves older ListProduct
	 * payloads in place.
	 */
	public void startProductEditLogic() {
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_PRODUCT_EDIT);
		queue.add(logic);
	}

	public void startGiftStatusCameFromMyWishListLogic(ListProduct listProduct) {
		clearListProductFromLogic();
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_MY_WISH_LIST);
		logic.getObjects().add(listProduct);
		queue.add(logic);
	}

	public void startGiftStatusCameFromFriendWishListLogic(ListProduct listProduct) {
		clearListProductFromLogic();
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_FRIEND_WISH_LIST);
		logic.getObjects().add(listProduct);
		queue.add(logic);
	}

	public void startGiftStatusCameFromGiftsForOtherLogic(ListProduct listProduct) {
		clearListProductFromLogic();
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_GIFTS_FOR_OTHER);
		logic.getObjects().add(listProduct);
		queue.add(logic);
	}

	public void startGiftStatusCameFromSavedForLaterLogic(ListProduct listProduct) {
		clearListProductFromLogic();
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_SAVED_FOR_LATER);
		logic.getObjects().add(listProduct);
		queue.add(logic);
	}

	public void startMenuLogic() {
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_MENU);
		queue.add(logic);
	}

	/**
	 * Uses the same tag as startPulseLogic; setting the payload before the tag has no effect,
	 * because the entry is pushed only afterwards.
	 */
	public void startPushProductLogic(ListProduct p) {
		clearListProductFromLogic();
		Logic logic = new Logic(queue);
		logic.getObjects().add(p);
		logic.setCameFrom(Logic.CAME_FROM_PULSE);
		queue.add(logic);
	}

	public void startGiftItLogic(ListProduct listProduct) {
		clearListProductFromLogic();
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_PRODUCT_DETAIL_BY_PRESSING_GIFT_IT);
		logic.getObjects().add(listProduct);
		queue.add(logic);
	}

	public void startWishForItLogic(ListProduct listProduct) {
		clearListProductFromLogic();
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_PRODUCT_DETAIL_BY_PRESSING_WISH_FOR_IT);
		logic.getObjects().add(listProduct);
		queue.add(logic);
	}

	public void startBucketsLogic(ListProduct lp) {
		clearListProductFromLogic();
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_BUCKETS);
		logic.getObjects().add(lp);
		queue.add(logic);
	}

	public void startBucketsLogic() {
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_BUCKETS);
		queue.add(logic);
	}

	/**
	 * Friend starts remove the whole oldest entry holding a Friend, not just its payload, then
	 * push a new entry with this friend.
	 */
	public void startAskFriendForGiftLogic(Friend friend) {
		clearFriendFromLogic();
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_FRIEND_WISH_LIST_TO_MAKE_A_WISH);
		logic.getObjects().add(friend);
		queue.add(logic);
	}
	
	
	/**
	 * Removes the oldest entry holding a Store, then pushes one with no came-from tag, so
	 * getCameFrom returns null for it.
	 */
	public void startStoreLogic(Store store) {
		clearStoreFromLogic();
		Logic logic = new Logic(queue);
		logic.getObjects().add(store);
		queue.add(logic);
	}

	public void startAskFriendForGiftLogic() {
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_FRIEND_WISH_LIST_TO_MAKE_A_WISH);
		queue.add(logic);
	}

	public void startFriendWishlist(Friend friend) {
		clearFriendFromLogic();
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_FRIEND_WISH_LIST);
		logic.getObjects().add(friend);
		queue.add(logic);
	}

	public void startPikedFriend(Friend friend) {
		clearFriendFromLogic();
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_MY_FRIENDS);
		logic.getObjects().add(friend);
		queue.add(logic);
	}
	
	/**
	 * Empties the stack first, so the new entry is the only one and becomes the bottom that
	 * clearLastLogic never pops.
	 */
	public void startCatalogLogic() {
		queue.clear();
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.GO_TO_CATALOG);
		queue.add(logic);
	}
	
	public void startDemoGiftLogic(){
		queue.clear();
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.DEMO_GIFT);
		queue.add(logic);
	}

	public void startTopGiftsLogic(Friend friend) {
		clearFriendFromLogic();
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_TOP_GIFTS);
		logic.getObjects().add(friend);
		queue.add(logic);
	}

	/**
	 * Tagged CAME_FROM_PULSE and carries no payload.
	 */
	public void startNotLoggedRegister() {
		Logic logic = new Logic(queue);
		logic.setCameFrom(Logic.CAME_FROM_PULSE);
		queue.add(logic);
	}

	/**
	 * The top of the stack, or null when it is empty.
	 */
	public Logic getCurrrentLogic() {
		Logic logic = null;
		if (queue.size() > 0) {
			logic = queue.get(queue.size() - 1);
		}
		return logic;
	}

	/**
	 * Scans every entry and returns true if any has this tag; logicType must not be null, since
	 * equals is called on it.
	 */
	public boolean getCameFromFromAnyLogic(String logicType) {
		boolean res = false;
		if (queue.size() > 0) {
			for (int i = 0; i < queue.size(); i++) {
				Logic logic = queue.get(i);
				if (logicType.equals(logic.getCameFrom())) {
					res = true;
				}
			}
		}
		return res;
	}

	/**
	 * Searches from the bottom and returns the first match, so an older entry wins over a newer
	 * one holding the same type; returns null if nothing matches or the stack is empty.
	 */
	public Object getObjectFromAnyLogic(String type) {
		Object result = null;
		if (queue.size() > 0) {
			for (int i = 0; i < queue.size(); i++) {
				Logic logic = queue.get(i);
				result = logic.getObjectOfType(type);
				if (result != null) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Pops only while more than one entry remains, so the bottom entry stays: sizes go 3, then 2,
	 * then 1, then stay at 1.
	 */
	public void clearLastLogic() {
		if (queue != null && queue.size() > 1) {
			queue.remove(queue.size() - 1);
		}
	}
	
	/**
	 * Removes at most one whole entry, the oldest that holds a Store; if none holds one, nothing
	 * changes.
	 */
	public void clearStoreFromLogic() {
		if (queue.size() > 0) {
			int i = 0;
			for (i = 0; i < queue.size(); i++) {
				Logic logic = queue.get(i);
				Object obj = logic.getObjectOfType(Store.class.getName());
				if (obj != null) {
					break;
				}
			}
			if (i < queue.size()) {
				queue.remove(i);
			}
		}
	}
	
	public void clearCategoryFromLogic() {
		if (queue.size() > 0) {
			int i = 0;
			for (i = 0; i < queue.size(); i++) {
				Logic logic = queue.get(i);
				Object obj = logic.getObjectOfType(Category.class.getName());
				if (obj != null) {
					break;
				}
			}
			if (i < queue.size()) {
				queue.remove(i);
			}
		}
	}
	
	
	public void clearFriendFromLogic() {
		if (queue.size() > 0) {
			int i = 0;
			for (i = 0; i < queue.size(); i++) {
				Logic logic = queue.get(i);
				Object obj = logic.getObjectOfType(Friend.class.getName());
				if (obj != null) {
					break;
				}
			}
			if (i < queue.size()) {
				queue.remove(i);
			}
		}
	}

	/**
	 * Unlike the other clear methods, this keeps the entry and its tag but empties its whole
	 * payload, including other objects stored beside the ListProduct, such as a CheckPulseObject.
	 * Only the oldest matching entry is affected.
	 */
	public void clearListProductFromLogic() {
		if (queue.size() > 0) {
			int i = 0;
			for (i = 0; i < queue.size(); i++) {
				Logic logic = queue.get(i);
				Object obj = logic.getObjectOfType(ListProduct.class.getName());
				if (obj != null) {
					break;
				}
			}
			if (i < queue.size()) {
				Logic logic = queue.get(i);
				logic.getObjects().clear();
			}
		}
	}

	/**
	 * The entry just below the top, or null when fewer than two exist.
	 */
	public Logic getBeforeCurrrentLogic() {
		Logic logic = null;
		if (queue.size() > 1) {
			try {
				logic = queue.get(queue.size() - 2);
			} catch (Exception e) {
			}
		}
		return logic;
	}

	/**
	 * Removes the oldest entry whose first String payload equals the literal below. An entry whose
	 * first String differs is skipped even if a later String in it would match, because
	 * getObjectOfType returns only the first one.
	 */
	public void clearStringLogic(String string) {
		if (queue.size() > 0) {
			int i = 0;
			for (i = 0; i < queue.size(); i++) {
				Logic logic = queue.get(i);
				Object obj = logic.getObjectOfType(String.class.getName());
				if (obj != null) {
					if (((String) obj).equals("IMAGE_UPLODED_PROCCESS")) {

						break;
					}
				}
			}
			if (i < queue.size()) {
				queue.remove(i);
			}
		}
	}

	/**
	 * Leaves the stack empty with no base entry, unlike startCatalogLogic, so getCurrrentLogic
	 * returns null afterwards.
	 */
	public void clean() {
		queue.clear();
	}

	/**
	 * Held here so other screens can reach it; the shown code only stores and returns it.
	 */
	public UserImage getTempUserImage() {
		return tempUserImage;
	}

	public void setTempUserImage(UserImage tempUserImage) {
		this.tempUserImage = tempUserImage;
	}

}
