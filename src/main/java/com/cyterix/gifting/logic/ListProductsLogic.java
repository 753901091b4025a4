/*
 * Turns list and product operations into REST requests through BaseLogic's sendRequest, then
 * routes each response by its operation key in onNetDataDone to the callback popped from the
 * request. A cache maps a list id to that list's products: handlerListResponse fills it,
 * getProductList reads it, and writes either drop one entry or clear the whole map. The user's
 * lists and the current list are cached too; handleAllLists loads them and getCurrentList selects
 * from them. Creating, updating or deleting a list resets the stored lists, and clearData drops
 * every cache, with the map rebuilt on next use by getUserListMap.
 */
package com.cyterix.gifting.logic;

import REST.RESTResponse;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.network.UiHandler;
import com.cyterix.gifting.network.items.CashIn;
import com.cyterix.gifting.network.items.List;
import com.cyterix.gifting.network.items.ListNew;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.Lists;
import com.cyterix.gifting.network.items.ListsNewWrapper;
import com.cyterix.gifting.network.items.Product;
import com.cyterix.gifting.network.items.ProductToAddToSomeone;
import com.cyterix.gifting.network.items.ProductUpdate;
import com.cyterix.gifting.network.items.ProductsList;
import com.cyterix.gifting.network.requests.BaseReq;
import com.cyterix.gifting.network.requests.GiftRequest;
import com.cyterix.gifting.network.requests.ProductListRequest;
import com.cyterix.gifting.util.Defines;
import com.cyterix.gifting.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ListProductsLogic extends BaseLogic {

	private final String METHOD_URL_FOR_PRODUCTS = "ListProducts(%s)/Products";
	private final String METHOD_URL = "ListProducts(%s)";
	/**
	 * Holds each list's products in the reversed order that callers receive, because
	 * handlerListResponse reverses the same ArrayList after storing it.
	 */
	private HashMap<Integer, ArrayList<Product>> _userListMap= new HashMap<Integer, ArrayList<Product>>();
	private static ListProductsLogic _instace;
	private List _currentList;
	private ArrayList<List> _userLists;
	/**
	 * Starts at 0 and changes only through setCurrentListId; handleAllLists replaces it only when
	 * it is -1 or lower.
	 */
	private int _currListId;

	public static ListProductsLogic getInstance() {
		if (_instace == null) {
			_instace = new ListProductsLogic();
		}
		return _instace;
	}

	private ListProductsLogic() {}

	/**
	 * clearData sets the map to null, so every access goes through here to recreate it.
	 */
	private Map<Integer, ArrayList<Product>> getUserListMap(){
		if(_userListMap == null)
			_userListMap = new HashMap<Integer, ArrayList<Product>>();
		return _userListMap;
	}

	public void getProductList(Callbacks cbHandler, int listId) {
		ArrayList<Product> returnedArray = null;
		try {
			// A cache hit answers the caller at once with OP_GET_PRODUCT_LIST and sends no
			// request; a miss answers later through handlerListResponse. Empty lists are never
			// cached, so they are fetched every time.
			returnedArray = getUserListMap().get(listId);
		} catch(Exception ex) {
			returnedArray = null;
		}

		if (returnedArray == null)
			sendRequest(ProductListRequest.getProductList(cbHandler, listId + ""));
		else {

			
			notifyCaller(cbHandler, returnedArray, Defines.OP_GET_PRODUCT_LIST);
		}
	}

	public void addProductToListNew(Callbacks cbHandler, ListProduct product) {
		// The whole cache is cleared because this call does not read which list the product
		// belongs to.
		getUserListMap().clear();
		sendRequest(ProductListRequest.addProductToListNew(cbHandler, product));
	}

	public void addProductToSomeoneNew(Callbacks cbHandler, ListProduct product) {
		sendRequest(ProductListRequest.addProductToSomeoneNew(cbHandler, product));
	}

	public void getCalculateTax(Callbacks cbHandler,int productId,int storeId, float price) {
		sendRequest(ProductListRequest.getCalculateTax(cbHandler, productId, storeId, price));
	}

	public void getProductListsByUserIdFriendsNew(Callbacks cbHandler,int friendsUserId) {
		sendRequest(ProductListRequest.getFriendUserListsNew(cbHandler, friendsUserId));
	}

	public void updateListPoductNew(Callbacks cbHandler,ListProduct product) {
		getUserListMap().clear();
		sendRequest(ProductListRequest.updateProductInListNew(cbHandler, product));
	}

	public void deleteProductFromListNew(Callbacks cbHandler,int productId) {
		getUserListMap().clear();
		sendRequest(ProductListRequest.deleteProductFromListNew(cbHandler, productId+""));
	}

	public void updateListPoduct(Callbacks cbHandler, Product product) {
		ProductUpdate productLite = new ProductUpdate(product);
		// Only the edited product's list loses its cache entry; the other lists stay cached.
		getUserListMap().remove(product.ListId);
		sendRequest(ProductListRequest.updateProductInList(cbHandler, productLite, product.ListProductId + ""));
	}

	public void getProductListsByUser(Callbacks cbHandler, String id) {
		sendRequest(ProductListRequest.getUserLists(cbHandler, id));
	}

	public void getFullUserProductList(Callbacks cbHandler,String id) {
		
		// setOper(130) makes the response land in case 130 of onNetDataDone, which hands the raw
		// RESTResponse to FectchAllListsHandler.
		sendRequest(
				(BaseReq) ProductListRequest.getUserLists(new FectchAllListsHandler(cbHandler), id).setOper(130));
	}

	public void deleteProductFromList(Callbacks cbHandler, int productId,int ListId) {
		getUserListMap().remove(ListId);
		sendRequest(ProductListRequest.deleteProductFromList(cbHandler, productId + ""));
	}

	public void addProductToSomeone(Callbacks cbHandler, ProductToAddToSomeone product) {
		sendRequest(ProductListRequest.addProductToSomeone(cbHandler, product));
	}

	public void getListProductById(Callbacks cbHandler, String listProductId) {
		sendRequest(ProductListRequest.getProductFromList(cbHandler, listProductId));
	}

	// Fetches the products of every user list and reports them together once all have arrived
	class FectchAllListsHandler implements Callbacks<Object>{

		private int listCounter;
		private Callbacks _cbHandler;
		
		/**
		 * Collects the products of all lists into one flat list, in the order the lists answer.
		 */
		private ArrayList<Product> fetchedLists = new ArrayList<Product>();
		
		public FectchAllListsHandler(Callbacks uiHandler) {
			_cbHandler = uiHandler;
		}

		@Override
		public void onNetError(int errType, Object resObj, int operationKey) {
			
		}

		@Override
		public void onNetDataDone(Object obj, int operationKey) {
			switch(operationKey){
				case 130 :
					Lists lists = (Lists) ((RESTResponse)obj).getJsonObj();
					// The countdown starts at the number of lists; each list answers once with key
					// 104, cached or fetched, and the combined result goes out when it reaches
					// zero. With no lists the caller is notified at once with an empty result.
					listCounter = lists.size();
					if(listCounter == 0)
						ListProductsLogic.this.notifyCaller(_cbHandler, fetchedLists, 130);
					// The counter is set before this loop because a cached list calls back
					// synchronously during it. For example, with 3 lists of which 2 are cached,
					// the counter is at 1 when the loop ends and the last network reply sends the
					// result.
					for(List item : lists)
						ListProductsLogic.this.getProductList(this, item.ListId);
					break;
				case Defines.OP_GET_PRODUCT_LIST :
					
					// Each answer is one list's products, already reversed by handlerListResponse
					// or held reversed in the cache.
					fetchedLists.addAll((ArrayList<Product>) obj);
					listCounter--;
					if(listCounter == 0)
						 ListProductsLogic.this.notifyCaller(_cbHandler, fetchedLists , 130);
					break;
			}
			
		}
		
	}
	
	public void getCurrentList(Callbacks cbHandler){
		// This first branch runs only when the cached current list still matches the selected id.
		if(_currentList != null && _currentList.ListId == getCurrentListId()) 
			notifyUi((UiHandler)cbHandler, _currentList, Defines.OP_GET_CURRENT_LIST);
		else if(_userLists != null){
			for(List item : _userLists){
				if(item.ListId == getCurrentListId()){
					_currentList = item;
					break;
				}
			}
			// If no stored list has the selected id, whatever _currentList already held, possibly
			// null, is sent.
			notifyUi((UiHandler)cbHandler, _currentList, Defines.OP_GET_CURRENT_LIST);
		}
		else getProductListsByUser(new Callbacks<Object>() {

			@Override
			public void onNetError(int errType, Object resObj, int operationKey) {}
			@Override
			public void onNetDataDone(Object obj, int operationKey) {
				if(obj != null){
					_userLists = (ArrayList<List>) obj;
					// Calling again with _userLists now set takes the search branch. When the
					// result is null, the caller is not notified.
					ListProductsLogic.this.getCurrentList(cbHandler);
				}
			}
		}, UserLogic.getInstance().getUser().UserId+"");
	}
	
	
	private int getCurrentListId() {
		return _currListId;
	}

	public void setCurrentListId(int current) {
		_currListId = current;
		// Also saves the id to shared preferences under Defines.LAST_LIST, with commit writing
		// synchronously.
		getJifitSharedPrefs().edit().putInt(Defines.LAST_LIST, current).commit();
	}

	public void addNewList(Callbacks cbHandler, String listName, String description, boolean aPublic) {
		final ListNew listNew = new ListNew();
		listNew.ListTitle = listName;
		listNew.ListDescription = description;
		listNew.IsPublic = aPublic;
		listNew.UserId = UserLogic.getInstance().getUser().UserId;
		listNew.UpdateDate = Utils.getCurrentDate();
		listNew.InsertDate = Utils.getCurrentDate();
		listNew.IsDeleted = false;
		listNew.ItemsCount = 0;
		listNew.ListImageUrl = "";
		// A new list goes out with id 0, no items, both dates set to now and not deleted.
		listNew.ListId = 0;
 
		sendRequest(ProductListRequest.getNewUserListReq(cbHandler, listNew));
	}

	public void updateList(Callbacks cbHandler, List currentList) {
		final ListNew listNew = new ListNew();
		listNew.ListTitle = currentList.ListTitle;
		listNew.ListDescription = currentList.ListDescription;
		listNew.IsPublic = currentList.IsPublic;
		listNew.UserId = UserLogic.getInstance().getUser().UserId;
		listNew.IsDeleted = false;
		listNew.ItemsCount = currentList.ItemsCount;
		listNew.ListImageUrl = "";
		listNew.ListId = currentList.ListId;
		listNew.UpdateDate = Utils.getCurrentDate();
		// The original insert date is converted from the server format to milliseconds and back
		// through Utils.getDate, so the request carries the creation date in its own format.
		long temp = Utils.getMiliSecondsFromServer(currentList.InsertDate);
		listNew.InsertDate = Utils.getDate(temp);
		
		// The cached products for this list are dropped so the next getProductList fetches them
		// again.
		getUserListMap().remove(currentList.ListId);
		sendRequest(ProductListRequest.getUpdateUserListReq(cbHandler, listNew));
	}

	public void deleteUserList(Callbacks uiCbHandler, List currentList) {
		final ListNew listNew = new ListNew(currentList);
		listNew.UpdateDate = Utils.getCurrentDate();
		long temp = Utils.getMiliSecondsFromServer(listNew.InsertDate);
		listNew.InsertDate = Utils.getDate(temp);
		listNew.IsDeleted = false;
		listNew.ItemsCount = 0;
		listNew.ListImageUrl = "";
		// As in updateList, only this list's cached products are dropped.
		getUserListMap().remove(currentList.ListId);
		sendRequest(ProductListRequest.getDeleteUserListReq(uiCbHandler, listNew));
	}

	public void cashInProduct(Callbacks cbHandler, String productId, String sum) {
		CashIn item = new CashIn();
		item.ListProductId = productId;
		item.Sum = sum;
		item.UserId = UserLogic.getInstance().getUser().UserId + "";
		sendRequest(GiftRequest.getCashInReq(cbHandler, item));

	}

	
	@SuppressWarnings("unchecked")
	@Override
	public void onNetDataDone(RESTResponse restRes, int operationKey) {
		// Keys 118 and OP_ADD_PRODUCT_TO_SOMEONE share handleAddProductResponse, which reports
		// with the request's own operation key.
		switch (operationKey) {
			case 118:
			   handleAddProductResponse(restRes);
			break;
			case Defines.OP_ADD_PRODUCT_TO_SOMEONE:
			   handleAddProductResponse(restRes);
			break;
			case Defines.OP_CASHIN:
				notifyCaller(restRes.getRequest().popTarget(), restRes.getJsonObj(),	Defines.OP_CASHIN);
				// A cash-in resets the cached lists and products after the caller is notified.
				clearData();
			break;
			case Defines.OP_DELETE_PRODUCT_FROM_LIST:
				notifyCaller(restRes.getRequest().popTarget(), null, Defines.OP_DELETE_PRODUCT_FROM_LIST);
			break;
			case Defines.OP_GET_LISTPRODUCT_BY_ID:
				// Only the first product is forwarded; a null or empty result means the caller is
				// not notified.
				ProductsList list = (ProductsList) restRes.getJsonObj();
				if (list != null) {
					if (list != null && !list.isEmpty())
						notifyCaller(restRes.getRequest().popTarget(), list.get(0), Defines.OP_GET_LISTPRODUCT_BY_ID);
				}
			break;
			case 130:
				// The whole RESTResponse is forwarded, which FectchAllListsHandler expects in its
				// case 130.
				notifyCaller(restRes.getRequest().popTarget(), restRes, operationKey);
			break;
			case Defines.OP_GET_PRODUCT_LIST:
			    handlerListResponse(restRes);
			break;
			case 108:
				handleAllLists(restRes);
			break;
			case Defines.OP_UPDATE_USER_LIST:
				// Dropping the stored lists makes the next getCurrentList fetch them again.
				_userLists = null;
				notifyCaller(restRes.getRequest().popTarget(), null, Defines.OP_UPDATE_USER_LIST);
			break;
			case Defines.OP_CREATE_USER_LIST:
				_userLists = null;
				ListsNewWrapper wrapper = (ListsNewWrapper)restRes.getJsonObj(); 
				notifyCaller(restRes.getRequest().popTarget(), wrapper.listNew, Defines.OP_CREATE_USER_LIST);
			break;
			case Defines.OP_UPDATE_PRODUCT_IN_LIST:
				notifyCaller(restRes.getRequest().popTarget(), (ListProduct)restRes.getJsonObj(), Defines.OP_UPDATE_PRODUCT_IN_LIST);
			break;
			case Defines.OP_GET_CALCULATE_TAX:
				notifyCaller(restRes.getRequest().popTarget(), restRes.getJsonObj(), Defines.OP_GET_CALCULATE_TAX);
			break;
			case Defines.OP_DELETE_USER_LIST:
			    _userLists = null;
				notifyCaller(restRes.getRequest().popTarget(), null, Defines.OP_DELETE_USER_LIST);
			break;
		}
	}

	private void handlerListResponse(final RESTResponse restRes){
		
		ProductsList prodList = (ProductsList) restRes.getJsonObj();
		ArrayList<Product> productList = new ArrayList<Product>();
		// The response is stored under the first product's ListId; a response with no products
		// never enters the cache.
		if (prodList != null) {
			productList = new ArrayList<Product>(prodList);
			if(!productList.isEmpty())
				getUserListMap().put(prodList.get(0).ListId, productList);
		}
		
		// A response with no product list is reported as an empty list.
		Collections.reverse(productList);
		
		notifyCaller(restRes.getRequest().popTarget(), productList , restRes.getRequest().getOper());
		
	}
	
	private void handleAllLists(RESTResponse restRes) {
		Lists lists = (Lists) restRes.getJsonObj();
		if(lists != null) {
			// Lists are stored only when they are non-empty and the first one belongs to the
			// logged-in user; other lists are passed through without being stored.
			if(lists != null && lists.size() > 0 && lists.get(0).UserId == UserLogic.getInstance().getUser().UserId) {
				_userLists = lists;
				
				// With no list selected (id -1 or lower), the first list becomes current and is
				// saved to preferences.
				if(getCurrentListId() <= -1)
					setCurrentListId(_userLists.get(0).ListId);
				
				 for(List item : _userLists)
					if(item.ListId == getCurrentListId()) {
						_currentList = item;
						break;
					}
			}
		}
		// The UI is notified even when the response holds no lists, receiving null.
		notifyUi((UiHandler) restRes.getRequest().popTarget(), lists, restRes.getRequest().getOper());
	}

	private void handleAddProductResponse(RESTResponse restRes) {
		// An empty body produces no callback.
		if(restRes.getJsonObj() != null)
			notifyCaller(restRes.getRequest().popTarget(), restRes.getJsonObj(),restRes.getRequest().getOper());
	}

	@Override
	public void clearData() {
		// The selected list id is kept, and only the cached objects are dropped.
		_currentList = null;
		_userListMap = null;
		_userLists = null;
		super.clearData();
	}
	
	/**
	 * Returns the cached list without fetching, so it is null until getCurrentList(Callbacks) or
	 * handleAllLists has set it.
	 */
	public List getCurrentList() {
		return _currentList;
	}
	

}
