/*
 * Keeps the app's catalog state in one shared instance and turns catalog, store, product, category
 * and event calls into network requests through sendRequest. Each reply comes back through
 * onNetDataDone, keyed by operation. There it is cast to the type that operation returns, some
 * operations update the store list, the store-by-id map or the product cache, and the result is
 * handed to the target taken from the request. The reply is then passed on to the base class. The
 * store and product lookups answer from memory when the data is already held and send a request
 * otherwise, so the same callback may get either a cached object or a network reply. clearData
 * empties these caches.
 */
package com.cyterix.gifting.logic;

import REST.RESTResponse;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.network.UiHandler;
import com.cyterix.gifting.network.items.Categories;
import com.cyterix.gifting.network.items.CreateAppLog;
import com.cyterix.gifting.network.items.EventsList;
import com.cyterix.gifting.network.items.FriendContactInfo;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.MyWishProductStatusDetails;
import com.cyterix.gifting.network.items.Product;
import com.cyterix.gifting.network.items.ProductNew;
import com.cyterix.gifting.network.items.ProductsList;
import com.cyterix.gifting.network.items.PulseItemList;
import com.cyterix.gifting.network.items.PulseItemNew;
import com.cyterix.gifting.network.items.Store;
import com.cyterix.gifting.network.items.SuggestGift;
import com.cyterix.gifting.network.requests.EventListRequest;
import com.cyterix.gifting.network.requests.GiftRequest;
import com.cyterix.gifting.network.requests.LocationsRequest;
import com.cyterix.gifting.network.requests.ProductRequest;
import com.cyterix.gifting.util.Defines;

import java.util.ArrayList;
import java.util.HashMap;

public class CatalogLogic extends BaseLogic
{   
	private boolean isfromSplash=true;
    public boolean isfromSplash()
    {
		return isfromSplash;
	}
	public void setIsfromSplash(boolean isfromSplash)
	{
		this.isfromSplash = isfromSplash;
	}
	/**
	 * Null means the stores are not loaded yet, were cleared, or the last store reply was null; in
	 * that state getStores and getStoresNew send a request, and once it is set they reply from it
	 * without one.
	 */
	private ArrayList<Store> _storeList;
	/**
	 * Products keyed by ProductId, filled from the two product-by-id replies; it is assigned only
	 * in the constructor and in clearData, both times to a new map, so it is never null.
	 */
	private HashMap<Integer, Product> _products;
	/**
	 * A reply is stored only while fewer than 300 products are held, so the 301st distinct product
	 * and every later one is delivered but not cached, and nothing is evicted; at the cap even a
	 * product whose id is already cached is not re-stored, so the earlier copy stays.
	 */
	private int MAX_SAVED_PRODUCTS = 300;
	/**
	 * Shared-preferences key for the catalog-opened flag, so the flag is persisted in preferences
	 * rather than held in this object.
	 */
	private static final String CATALOG_ALREADY_OPENED = "com.cyterix.catalog_already_opened";
    private int eventTypeID=0;
    private boolean isShippingMandatory=false;
    private int positionofPulseList=-1;
    
	private PulseItemNew pulseItemNew;
	public PulseItemNew getPulseItemNew() {
		return pulseItemNew;
	}
	public int[] getLimits() {
		return limits;
	}
	public void setLimits(int[] limits) {
		this.limits = limits;
	}
	private int[] limits;
	public void setPulseItemNew(PulseItemNew pulseItemNew) {
		this.pulseItemNew = pulseItemNew;
	}
	/**
	 * Changes only through setEventsList; the OP_GET_EVENT_LIST reply is forwarded to the caller
	 * without being stored here.
	 */
	private EventsList eventsList;
	public EventsList getEventsList() {
		return eventsList;
	}

	public void setEventsList(EventsList eventsList) {
		this.eventsList = eventsList;
	}
		
	public ArrayList<Store> get_storeList() {
		return _storeList;
	}

	public void set_storeList(ArrayList<Store> _storeList) {
		this._storeList = _storeList;
	}
	public int getEventTypeID() {
		return eventTypeID;
	}
	public void setEventTypeID(int eventTypeID) {
		this.eventTypeID = eventTypeID;
	}
	public boolean isShippingMandatory() {
		return isShippingMandatory;
	}

	public void setIsShippingMandatory(boolean isShippingMandatory) {
		this.isShippingMandatory = isShippingMandatory;
	}
	public int getPositionofPulseList() {
		return positionofPulseList;
	}

	public void setPositionofPulseList(int positionofPulseList) {
		this.positionofPulseList = positionofPulseList;
	}

	/**
	 * Null until the first store reply arrives or clearData runs; the getCurrentStore lookups
	 * check for null, so before then they return null for every id.
	 */
	private HashMap<Integer, Store> _stores;

	/**
	 * Private, so the only instance is the one getInstance makes; only _products is created here,
	 * so _stores and _storeList begin as null.
	 */
	private CatalogLogic()
	{
		super();
		_products = new HashMap<Integer, Product>();
	}
	
	/**
	 * commit writes the flag synchronously before returning.
	 */
	public void setCatalogAlreadyOpened(boolean value)
	{
		getJifitSharedPrefs().edit().putBoolean(CATALOG_ALREADY_OPENED, value).commit();
	}
	
	/**
	 * Returns false when the flag has never been written.
	 */
	public boolean getCatalogAlreadyOpened()
	{
		return getJifitSharedPrefs().getBoolean(CATALOG_ALREADY_OPENED, false);
	}
	
	/**
	 * A null _storeList makes the next getStores or getStoresNew go to the network; _stores
	 * becomes an empty map rather than null, so the lookups still return null for every id.
	 */
	@Override
	public void clearData()
	{
		_storeList = null;
		_products = new HashMap<Integer, Product>();
		_stores = new HashMap<Integer, Store>();
		
		super.clearData();
	}
	
	private static CatalogLogic _instance;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static CatalogLogic getInstance()
	{
		if (_instance == null)
			_instance = new CatalogLogic();
		
		return _instance;
	}
	
	/**
	 * location is used only when a request is sent; a cached list is returned as it is with
	 * OP_GET_STORES whatever location is passed, and on that path cbHandler is cast to UiHandler,
	 * so it has to be one.
	 */
	public void getStores(Callbacks cbHandler, double[] location)
	{
		if (_storeList == null)
			sendRequest(LocationsRequest.getStoresRequest(cbHandler, location));
		else
			notifyCaller((UiHandler) cbHandler, _storeList, Defines.OP_GET_STORES);
	}

	/**
	 * Creates a new list product.
	 */
	public void createListProduct(Callbacks cbHandler, ListProduct listProduct)
	{
		sendRequest(ProductRequest.createNewListProduct(cbHandler, listProduct));
	}
	
	public void createAppLog(Callbacks cbHandler, CreateAppLog appLog)
	{
		sendRequest(ProductRequest.createAppLog(cbHandler, appLog));
	}
	
	public void getFacebookRequestFailed(Callbacks cbHandler, int listProductId)
	{
		sendRequest(ProductRequest.getFacebookRequestFailed(cbHandler, listProductId));
	}
	
	public void getProductsByCategoryId(Callbacks cbHandler, String categoryID)
	{
		sendRequest(ProductRequest.getProductsByCategoryId(cbHandler, categoryID));
	}
	
	public void getCategoriesByCategory(Callbacks cbHandler, String category)
	{
		sendRequest(ProductRequest.getCategoriesByCategory(cbHandler, category));
	}
	
	public void getCategoriesGetTop(Callbacks cbHandler)
	{
		sendRequest(ProductRequest.getCategoriesGetTop(cbHandler));
	}
	
	public void createNewProductNew(Callbacks cbHandler, Product product)
	{
		sendRequest(ProductRequest.createNewProductNew(cbHandler, product));
	}
	
	public void updateProductNew(Callbacks cbHandler, Product product)
	{
		sendRequest(ProductRequest.updateProductNew(cbHandler, product));
	}
	
	/**
	 * Reads the map built from the last store reply; returns null for an unknown id or before any
	 * store reply.
	 */
	public Store getCurrentStore(int storeId)
	{
		if (_stores != null && _stores.containsKey(storeId))
			return _stores.get(storeId);
		else
			return null;
	}	

	/**
	 * Same lookup as getCurrentStore, returning only the store's name.
	 */
	public String getCurrentStoreName(int storeId)
	{
		if (_stores != null && _stores.containsKey(storeId))
			return _stores.get(storeId).StoreName;
		else
			return null;
	}
	
	public String getCurrentStoreURL(int storeId)
	{
		if (_stores != null && _stores.containsKey(storeId))
			return _stores.get(storeId).StoreLogoURL;
		else
			return null;
	}
 
	/**
	 * A cache hit delivers the held Product object itself, tagged OP_GET_PRODUCT_FROM_PULSE_BY_ID;
	 * the cache is shared with getProductUsingIdNew, so a product fetched through either one is
	 * reused by both.
	 */
	public void getProductByIdNew(Callbacks cbHandler, int productId)
	{
		if (_products != null && _products.containsKey(productId))
		{
			notifyCaller(cbHandler, _products.get(productId), Defines.OP_GET_PRODUCT_FROM_PULSE_BY_ID);
		}
		else
		{
			sendRequest(ProductRequest.getProductFromPulseByIdNew(cbHandler,productId));
		}
	}
	
	/**
	 * Same as getProductByIdNew, except that a cache hit is reported with OP_GET_PRODUCT_BY_ID.
	 */
	public void getProductUsingIdNew(Callbacks cbHandler, int productId)
    {
        if (_products != null && _products.containsKey(productId))
        {
            notifyCaller(cbHandler, _products.get(productId), Defines.OP_GET_PRODUCT_BY_ID);
        }
        else
        {
            sendRequest(ProductRequest.getProductByIdNew(cbHandler,productId));
        }
    }  
	
	/**
	 * Same cache rule as getStores, without a location; both read and fill the same _storeList, so
	 * a list fetched by one is reused by the other.
	 */
	public void getStoresNew(Callbacks cbHandler)
	{
		if (_storeList == null)
			sendRequest(LocationsRequest.getStoresRequestNew(cbHandler));
		else
			notifyCaller((UiHandler) cbHandler, _storeList, Defines.OP_GET_STORES);
	}
	
	public void getPromotedProductsNew(Callbacks cbHandler, int storeId)
	{
		// The int id is turned into text by concatenation, e.g. 42 becomes "42".
		sendRequest(ProductRequest.getPromotedProductsReqNew(cbHandler, "" + storeId));
	}
	
	public void getListProductByListProductId(Callbacks cbHandler, int listProductId)
	{
		sendRequest(ProductRequest.getListProductByListProductId(cbHandler, listProductId));
	}
	
	public void getMyWishProductStatusDetailsById(Callbacks cbHandler, int listProductId)
	{
		sendRequest(ProductRequest.getMyWishProductStatusDetailsById(cbHandler, listProductId));
	}
	
	public void getBoughtForOtherProductStatusDetailsById(Callbacks cbHandler, int listProductId)
	{
		sendRequest(ProductRequest.getBoughtForOtherProductStatusDetailsById(cbHandler, listProductId));
	}
	
	public void getWishPostToFacebook(Callbacks cbHandler, int listProductId)
	{
		sendRequest(ProductRequest.getUpdateWishPostToFacebook(cbHandler, listProductId));
	}
	
	public void createNewProduct(Callbacks cbHandler, ProductNew product)
	{
		sendRequest(ProductRequest.createNewProduct(cbHandler, product));
	}
		
	/**
	 * getUser() is dereferenced twice to fill in the current user's UserId and FacebookId, so it
	 * has to return a user when this is called.
	 */
	public void suggestProductToFriend(Callbacks cbHandler, int productId, String barcode)
	{
		SuggestGift suggestGift = new SuggestGift();
		suggestGift.UserId = UserLogic.getInstance().getUser().UserId;
		suggestGift.FacebookId = UserLogic.getInstance().getUser().FacebookId;
		suggestGift.Barcode = barcode;
		suggestGift.ProductId = productId;
		
		sendRequest(GiftRequest.getSuggestGiftRequest(cbHandler, suggestGift));
	}

	public void getProductByBarcode(Callbacks cbHandler, String storeId, String barcode)
	{
		sendRequest(ProductRequest.getProductByBarcode(cbHandler, storeId, barcode));
	}
	
	public void getEventListRequest(Callbacks cbHandler)
	{
		sendRequest(EventListRequest.getEventListRequest(cbHandler));
	}
	
	/**
	 * Unlike getProductByIdNew, this always sends the request and never answers from the cache.
	 */
	public void getProductById(Callbacks cbHandler, int productId)
	{
		sendRequest(ProductRequest.getProductFromPulseByIdNew(cbHandler,productId));
	}
	
	public void getPromotedProducts(Callbacks cbHandler, String storeId, String userId)
	{
		sendRequest(ProductRequest.getPromotedProductsReq(cbHandler, storeId, userId));
	}
	/**
	 * Builds BASE_URL + user id + "/List/" + list id, adding "?ProductId=" + productId only when
	 * productId is non-null; e.g. user 5, list "12" and product "7" give BASE_URL +
	 * "5/List/12?ProductId=7", and a null productId gives BASE_URL + "5/List/12".
	 */
	public String getShareLink(String productListId, String productId)
	{
		String  productSuffix = "";
		if (null != productId)
		{
			productSuffix = ("?ProductId=" + productId); 
		}
		
		String postLink = (Defines.BASE_URL + UserLogic.getInstance().getUser().UserId + "/List/" + productListId + productSuffix);
		
		return postLink;
	}
	
	public void getProductByCatalogProductId(Callbacks cbHandler, String productId, int resultType)
	{
		sendRequest(ProductRequest.getProductByCatalogProductId(cbHandler, productId, resultType));
	}
	
	public void getProductByStoreId(Callbacks cbHandler, int storeId)
	{
		sendRequest(ProductRequest.getProductByStoreId(cbHandler, storeId));	
	}
	
	/**
	 * Keys not listed below are not handled here and go only to the base class call at the end.
	 */
	@Override
	public void onNetDataDone(RESTResponse restRes, int operationKey)
	{
		switch (operationKey)
		{

			case Defines.OP_GET_STORES:
			{
				// A null store list skips the loop below, and the earlier _stores map is
				// replaced rather than merged.
				_storeList = (ArrayList<Store>)restRes.getJsonObj();	
				_stores = new HashMap<Integer, Store>();

				if (_storeList != null)
				for (Store store : _storeList)
				{
					// A later store with the same StoreId overwrites the earlier one in the map,
					// while the list keeps both.
					_stores.put(store.StoreId, store);				
				}
				
				notifyCaller(restRes.getRequest().popTarget(), _storeList, operationKey);
			}
			break;
			
			case Defines.OP_SUGGEST_GIFT:
			{
				SuggestGift suggestGift = (SuggestGift)restRes.getJsonObj();	
				notifyCaller(restRes.getRequest().popTarget(), suggestGift, operationKey);
			}
			break;
			// Both branches pass on the reply unchanged, so a missing product reaches the caller
			// as null.
			case Defines.OP_GET_PRODUCT_BY_BARCODE:
		    {
				Product mproduct= (Product)restRes.getJsonObj();	
				if(mproduct!=null){
					notifyCaller(restRes.getRequest().popTarget(), mproduct, operationKey);
				}
				else{
		            notifyCaller(restRes.getRequest().popTarget(), null, operationKey);
				}
		    }
		    break;
		     
			case Defines.OP_CREATE_NEW_PRODUCT:
			{
				Product newProduct = (Product)restRes.getJsonObj();	
				notifyCaller(restRes.getRequest().popTarget(), newProduct, operationKey);
			}
			break;
			
			case Defines.OP_GET_PRODUCT_BY_CATALOG_PRODUCT_ID:
			{
				Product newProduct = (Product)restRes.getJsonObj();	
				notifyCaller(restRes.getRequest().popTarget(), newProduct, operationKey);
			}
			break;
			
			case Defines.OP_GET_PROMOTED_PRODUCTS: 
			{
				ProductsList topPromotedList = (ProductsList)restRes.getJsonObj();
				notifyCaller(restRes.getRequest().popTarget(), topPromotedList, operationKey);
			}
			break;
			
			// A null product is passed on to the caller as a null reply; the same holds for 1389.
			// A null list product (145) is reported as an error.
			case Defines.OP_GET_PRODUCT_BY_ID:
			{
				Product product = (Product)restRes.getJsonObj();
				if (null != product)
				{
					// The product is delivered whether or not it was cached.
					if (_products.size() < MAX_SAVED_PRODUCTS)
						_products.put(product.ProductId, product);
					
					notifyCaller(restRes.getRequest().popTarget(), product, operationKey);
				}			
				else
					notifyCaller(restRes.getRequest().popTarget(), null, operationKey);
			}
			break;
			
			case Defines.OP_UPDATE_PRODUCT:
			{
				Product updatedProduct = (Product)restRes.getJsonObj();
				if(updatedProduct != null){
					notifyCaller(restRes.getRequest().popTarget(), updatedProduct, operationKey);
				}
				else {
					notifyCaller(restRes.getRequest().popTarget(), null, operationKey);
				}
			}
			break;
			
			case Defines.OP_GET_LIST_PRODUCT_BY_LIST_PRODUCT_ID:
			{
				ListProduct listProduct = (ListProduct) restRes.getJsonObj();
				if(listProduct != null)
					notifyCaller(restRes.getRequest().popTarget(), listProduct, operationKey);
				else
					notifyError(restRes.getRequest().popTarget(), restRes, operationKey);
			}
			break;
		
			// Keyed by a literal rather than a Defines constant; the list product is forwarded
			// even when null, unlike the case above, which reports an error.
			case 154:
			{
				ListProduct listProduct = (ListProduct)restRes.getJsonObj();
				notifyCaller(restRes.getRequest().popTarget(), listProduct, operationKey);
			}
			break;	
				
			case Defines.OP_GET_BOUGHT_FOR_OTHER_PRODUCT_STATUS_DETAILS_BY_ID:
			{
				FriendContactInfo friendInfo = (FriendContactInfo) restRes.getJsonObj();
					notifyCaller(restRes.getRequest().popTarget(), friendInfo, operationKey);
			}
			break;
			
			case Defines.OP_GET_PRODUCT_FROM_PULSE_BY_ID:
			{
				Product product = (Product)restRes.getJsonObj();
				if (null != product)
				{
					// Fills the same cache as OP_GET_PRODUCT_BY_ID, so getProductUsingIdNew can
					// later answer this product from memory too.
					if (_products.size() < MAX_SAVED_PRODUCTS)
						_products.put(product.ProductId, product);
					
					notifyCaller(restRes.getRequest().popTarget(), product, operationKey);
				}			
				else
					notifyCaller(restRes.getRequest().popTarget(), null, operationKey);
			}
			break;
			case Defines.OP_GET_PRODUCTS_BY_CATEGORY_ID: 
			{
				PulseItemList pulseList=(PulseItemList)restRes.getJsonObj();
				notifyCaller(restRes.getRequest().popTarget(), pulseList, operationKey);
			}
			break;
			case Defines.OP_GET_EVENT_LIST: 
			{
				EventsList eventsList = (EventsList)restRes.getJsonObj();
				notifyCaller(restRes.getRequest().popTarget(), eventsList, operationKey);
			}
			break;
			case Defines.OP_GET_CATEGORIES_BY_CATEGORY:
			{
				 Categories categories = (Categories) restRes.getJsonObj();
				 notifyCaller(restRes.getRequest().popTarget(), categories, operationKey);
			}
			break;
			case Defines.OP_GET_CATEGORIES_GET_TOP:
			{
				 Categories categories = (Categories) restRes.getJsonObj();
				 notifyCaller(restRes.getRequest().popTarget(), categories, operationKey);
			}
			break;
			case Defines.OP_GET_PRODUCT_BY_STORE_ID:
			{	
				PulseItemList pulseList=(PulseItemList)restRes.getJsonObj();
				notifyCaller(restRes.getRequest().popTarget(), pulseList, operationKey);
			}
			break;
			// The reply body is not read; the caller gets this operation key with a null result.
			case Defines.OP_UPDATE_WISH_POST_TO_FACEBOOK:
				notifyCaller(restRes.getRequest().popTarget(), null, operationKey);
			break;
			case Defines.OP_GET_MY_WISH_PRODUCT_STATUS_DETAILS_BY_ID:
			 	MyWishProductStatusDetails productStatus = (MyWishProductStatusDetails)restRes.getJsonObj();
				notifyCaller(restRes.getRequest().popTarget(), productStatus, operationKey);
			break;
			
		}
		
		// Runs after every case, handled or not, once this class has finished its own handling.
		super.onNetDataDone(restRes, operationKey);
	}
}
