/*
 * Fetches the user's list products and splits them by ListStatus into wish-list, save-for-later
 * and gifts-for-others buckets. getServerBuckets serves the cached full list if present and
 * otherwise sends a request. onNetDataDone caches the response, files each item into its bucket
 * and notifies the popped handler with the full list. clearData resets the cache and every bucket
 * so the next call fetches again.
 */
package com.cyterix.gifting.logic;

import REST.RESTResponse;

import com.cyterix.gifting.network.UiHandler;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.ListProductList;
import com.cyterix.gifting.network.items.ProductsList;
import com.cyterix.gifting.network.requests.ProductListRequest;
import com.cyterix.gifting.util.Defines;

public class BucketsLogic extends BaseLogic {

	public static BucketsLogic instance = null;
	private final String METHOD_URL = "GetMyListProducts";

	private ProductsList productList = new ProductsList();
	private ListProductList wishList;
	private ListProductList savedList;
	private ListProductList otherList;

	private ListProductList listSProductsList;

	private BucketsLogic() {

	}

	@Override
	public void clearData() {
		// The buckets must be reset together with the full list, because onNetDataDone appends to
		// existing buckets without clearing them, and a refetch would otherwise duplicate items.
		listSProductsList = null;
		wishList = null;
		savedList = null;
		otherList = null;
		super.clearData();
	}

	public static BucketsLogic getInstance() {
		if (instance == null)
			instance = new BucketsLogic();

		return instance;
	}

	public ProductsList getLists() {
		return productList;
	}

	public ListProductList getWishlist() {
		return wishList;
	}

	public ListProductList getWishSaved() {
		return savedList;
	}

	public ListProductList getOtherList() {
		return otherList;
	}
	
	/**
	 * Linear scan by ListProductId over the save-for-later bucket only; it returns false when that
	 * bucket was never filled.
	 */
	public boolean checkIfTheListProductExists(int listProductId) {

		if (savedList != null) {

			for (int i = 0; i < savedList.size(); i++) {
				ListProduct toCheck = savedList.get(i);
				if (toCheck.ListProductId == listProductId) {
					return true;
				}
			}

		}

		return false;
	}

	/***
	 * Get the products of the three lists (WishList, Save For Later,
	 * Gifts For Others)
	 * 
	 * @param cbHandler
	 */
	public void getServerBuckets(UiHandler cbHandler) {

		// Only the full list is checked, so a non-null but empty response still counts as loaded.
		if (listSProductsList == null) {

			sendRequest(ProductListRequest.getMyBuckets(cbHandler));

		} else {
			notifyCaller(cbHandler, listSProductsList, Defines.OP_GET_MY_BUCKETS);
		}

	}

	/**
	 ** Pass on relevant data back to the activity
	 */

	@Override
	public void onNetDataDone(RESTResponse restRes, int operationKey) {

		ListProduct listProduct;

		switch (operationKey) {
		// list products of the user's buckets
		case Defines.OP_GET_MY_BUCKETS:
			listSProductsList = (ListProductList) restRes.getJsonObj();
			if (listSProductsList != null) {

				for (int i = 0; i < listSProductsList.size(); i++) {

					listProduct = listSProductsList.get(i);

					// A bucket is created on its first matching item, so a bucket with no items
					// stays null. An item whose status matches none of the three stays in the full
					// list but goes into no bucket.
					if (listProduct.ListStatus == Defines.ListStatus.MY_WISH_LIST.getId()) {

						if (wishList == null)
							wishList = new ListProductList();

						wishList.add(listProduct);

					} else if (listProduct.ListStatus == Defines.ListStatus.SAVE_FOR_LATER.getId()) {

						if (savedList == null)
							savedList = new ListProductList();

						savedList.add(listProduct);

					} else if (listProduct.ListStatus == Defines.ListStatus.GIFTS_FOR_OTHERS
							.getId()) {

						if (otherList == null)
							otherList = new ListProductList();

						otherList.add(listProduct);

					}
					
					
				}

				// The handler gets the full list; callers read the buckets through the getters.
				notifyCaller((UiHandler) restRes.getRequest().popTarget(), listSProductsList, operationKey);

			} else {
				// A null response leaves the cache null, so the handler gets null and the next
				// call sends the request again.
				notifyCaller((UiHandler) restRes.getRequest().popTarget(), null, operationKey);
			}

			break;

		default:
			break;
		}

	}

}
