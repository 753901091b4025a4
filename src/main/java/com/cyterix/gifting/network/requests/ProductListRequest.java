/*
 * Builds requests for gift lists and their products. It can create, update and delete lists, read
 * a user's or a friend's lists, and add, read, update and delete list products; it also fetches
 * the user's own products, product info and a tax quote. Two URL styles sit side by side. One uses
 * resource paths such as ListProducts(id) with GET, PUT and DELETE. The other uses action names
 * with query parameters; most of those factories also set the base URL again on the returned
 * request. Ids go in through String.format, and bodies come from the given object's toJson.
 */
package com.cyterix.gifting.network.requests;

import REST.RESTRequest;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.network.items.ListNew;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.ListProductList;
import com.cyterix.gifting.network.items.Lists;
import com.cyterix.gifting.network.items.ListsNewWrapper;
import com.cyterix.gifting.network.items.ProductToAddToSomeone;
import com.cyterix.gifting.network.items.ProductUpdate;
import com.cyterix.gifting.network.items.ProductsInfo;
import com.cyterix.gifting.network.items.ProductsList;
import com.cyterix.gifting.network.items.Tax;
import com.cyterix.gifting.util.Defines;

public class ProductListRequest {
	
	private static final String LISTS_RES_URL = "Lists",
	LISTS_MODIFY_RES_URL = "Lists(%s)", 
	USER_PRODUCTS_INFO_RES_URL = "ProductsInfo(%s)",
	PRODUCT_ADD_RES_URL = "CreateListProduct",
	PRODUCT_LIST_GET_RES_URL = "ListProducts(%s)/Products",
	PRODUCT_LIST_UPDATE_RES_URL = "ListProducts(%s)",
	USER_PRODUCT_LIST_RES_URL = "Users(%s)/Lists",
	ADD_PRODUCT_LIST_URL = "CreateListProduct",
	ADD_PRODUCT_LIST_TO_SOMEONE_URL = "createListProductForSomeone",
	GET_PRODUCT_LIST_OF_FRIEND_BY_ID_URL = "GetListProductsForFriend?userId=%s",
    DELETE_PRODUCT_BY_ID = "DeleteListProduct?listProductId=%s",
	UPDATE_PRODUCT_BY_ID = "UpdateListProduct?listProductId=%s",
    CALCULATE_TAX = "CalculateTax?productId=%s&storeId=%s&price=%s",
	PRODUCT_FOR_SOMEONE = "createListProductForSomeone",
	MY_BUCKETS = "GetMyListProducts";
	

	public static BaseReq getMyBuckets(Callbacks cbHandler)
	{
		// A plain GET with an empty body; the reply maps to ListProductList.
		BaseReq req = new BaseReq(MY_BUCKETS, cbHandler, RESTRequest.HTTP_GET, "", Defines.OP_GET_MY_BUCKETS, ListProductList.class);

		return req;
	}


	public static BaseReq addProductToListNew(Callbacks cbHandler, ListProduct product)
	{
		// Posts to the same CreateListProduct endpoint as addProductToList, but maps the reply to
		// ListProduct instead of String.
		BaseReq req = new BaseReq(ADD_PRODUCT_LIST_URL, cbHandler, RESTRequest.HTTP_POST, product.toJson(),
				Defines.OP_ADD_PRODUCT_TO_LIST, ListProduct.class);
		req.setBaseUrl(Defines.BASE_URL);
		return req;
	}

	public static BaseReq addProductToSomeoneNew(Callbacks cbHandler, ListProduct product)
	{
		// Sends a ListProduct, whereas addProductToSomeone sends a ProductToAddToSomeone to the
		// same endpoint.
		BaseReq req = new BaseReq(ADD_PRODUCT_LIST_TO_SOMEONE_URL, cbHandler, RESTRequest.HTTP_POST, product.toJson(),
				118, String.class);
		req.setBaseUrl(Defines.BASE_URL);
		return req;
	}

	public static BaseReq getCalculateTax(Callbacks cbHandler, int productId, int storeId, float price)
	{
		// The numbers are made into strings first so each fills a %s. For example, productId 3,
		// storeId 4 and price 9.99f give "CalculateTax?productId=3&storeId=4&price=9.99".
		String resUrl = String.format(CALCULATE_TAX, productId + "", storeId + "", price + "");
		BaseReq req = new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, "", Defines.OP_GET_CALCULATE_TAX,Tax.class);
		req.setBaseUrl(Defines.BASE_URL);
		return req;
	}




	
	/**
	 * GET		ListProducts(listId)/Products
	 */
	public static BaseReq getProductList(Callbacks cbHandler, String listId) {
		// listId fills the template as given, so "7" gives "ListProducts(7)/Products".
		String resUrl = String.format(PRODUCT_LIST_GET_RES_URL, listId);
		return new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, "", Defines.OP_GET_PRODUCT_LIST,
				ProductsList.class);
	}



	/**
	 * GET		ListProducts(listProductId)
	 */
	public static BaseReq getProductFromList(Callbacks cbHandler, String listProductId) {
		// Shares its template with the update and delete calls; only the HTTP method differs, and
		// the reply maps to ProductsList.
		String resUrl = String.format(PRODUCT_LIST_UPDATE_RES_URL, listProductId);
		return new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, "", Defines.OP_GET_LISTPRODUCT_BY_ID,
				ProductsList.class);
	}



	/**
	 * UPDATE	ListProducts(LIST_PRODUCT_ID)
	 */
	public static BaseReq updateProductInList(Callbacks cbHandler, ProductUpdate product, String productListId) {
		String resUrl = String.format(PRODUCT_LIST_UPDATE_RES_URL, productListId);
		// The product's JSON is the body, and no target class is passed for the reply.
		return new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_PUT, product.toJson(), Defines.OP_UPDATE_PRODUCT_IN_LIST,
				null);
	}

	public static BaseReq updateProductInListNew(Callbacks cbHandler, ListProduct listProduct) {
		// The id goes in the query string and the whole ListProduct goes in the JSON body; id 5
		// gives "UpdateListProduct?listProductId=5".
		String resUrl = String.format(UPDATE_PRODUCT_BY_ID, listProduct.ListProductId);
		BaseReq req =  new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_PUT, listProduct.toJson(), Defines.OP_UPDATE_PRODUCT_IN_LIST,
				ListProduct.class);
		req.setBaseUrl(Defines.BASE_URL);
		return req;
	}

	/**
	 * DELETE	ListProducts(LIST_PRODUCT_ID)
	 */
	public static BaseReq deleteProductFromList(Callbacks cbHandler, String ListProductId) {
		// A DELETE with an empty body and no target class.
		String resUrl = String.format(PRODUCT_LIST_UPDATE_RES_URL, ListProductId);
		return new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_DELETE, "", Defines.OP_DELETE_PRODUCT_FROM_LIST,
				null);
	}


	/**
	 * GET	DeleteListProduct?listProductId=LIST_PRODUCT_ID
	 */
	public static BaseReq deleteProductFromListNew(Callbacks cbHandler, String ListProductId) {
		String resUrl = String.format(DELETE_PRODUCT_BY_ID, ListProductId);
		// This variant deletes through a GET to an action endpoint instead of an HTTP DELETE.
		BaseReq req = new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, "", Defines.OP_DELETE_PRODUCT_FROM_LIST,
				null);
		req.setBaseUrl(Defines.BASE_URL);
		return req;
	}

	/**
	 * POST	CreateListProduct
	 */
	public static BaseReq addProductToList(Callbacks cbHandler, ListProduct product) {
		// Here the reply maps to a String rather than to a ListProduct.
		return new BaseReq(ADD_PRODUCT_LIST_URL, cbHandler, RESTRequest.HTTP_POST, product.toJson(),
				Defines.OP_ADD_PRODUCT_TO_LIST, String.class);
	}


	public static BaseReq addProductToSomeone(Callbacks cbHandler, ProductToAddToSomeone product) {
		return new BaseReq(ADD_PRODUCT_LIST_TO_SOMEONE_URL, cbHandler, RESTRequest.HTTP_POST, product.toJson(),
				Defines.OP_ADD_PRODUCT_TO_SOMEONE , String.class);
	}

	public static BaseReq getUserProductsInfoReq(Callbacks cbHandler, String userId) {
		// For example, userId "9" gives "ProductsInfo(9)".
		String resUrl = String.format(USER_PRODUCTS_INFO_RES_URL, userId);
		return new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, "", Defines.OP_GET_USER_PRODUCT_INFO,
				ProductsInfo.class);
	}

	/**
	 * GET	Users(userId)/Lists
	 */
	
	public static BaseReq getUserLists(Callbacks cbHandler, String userId) {
		// The reply maps to Lists, the same type used for a friend's lists below.
		String resUrl = String.format(USER_PRODUCT_LIST_RES_URL, userId);
		return new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, "", Defines.OP_GET_PRODUCT_LISTS_BY_USER,
				Lists.class);
	}

	public static BaseReq getFriendUserListsNew(Callbacks cbHandler, int friendUserId)
	{
			// friendUserId is an int, so it prints plainly: 21 gives
			// "GetListProductsForFriend?userId=21".
			String resUrl = String.format(GET_PRODUCT_LIST_OF_FRIEND_BY_ID_URL, friendUserId);
			BaseReq req = new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, "", 108, Lists.class);
			req.setBaseUrl(Defines.BASE_URL);
			return req;

	}

	public static BaseReq getNewUserListReq(Callbacks cbHandler, ListNew  newList ) {
			// Posts the new list to the Lists collection, and the reply maps to ListsNewWrapper.
			return new BaseReq(LISTS_RES_URL, cbHandler, RESTRequest.HTTP_POST, newList.toJson(), Defines.OP_CREATE_USER_LIST,
					ListsNewWrapper.class);
	}

	public static BaseReq getUpdateUserListReq(Callbacks cbHandler, ListNew newList) {
		// The list's ListId picks the resource for both update and delete, and both send the
		// list's JSON.
		String resUrl = String.format(LISTS_MODIFY_RES_URL, newList.ListId);
		return new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_PUT, newList.toJson(), Defines.OP_UPDATE_USER_LIST,
				null);
	}

	public static BaseReq getDeleteUserListReq(Callbacks cbHandler, ListNew newList) {
		String resUrl = String.format(LISTS_MODIFY_RES_URL, newList.ListId);
		// This DELETE carries the list's JSON as its body, while the other deletes here send an
		// empty body.
		return new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_DELETE, newList.toJson(), Defines.OP_DELETE_USER_LIST,
				null);
	}
}
