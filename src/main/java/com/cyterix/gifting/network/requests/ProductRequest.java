/*
 * Builds BaseReq objects for the server's product, category, list-product, pulse, image, log and
 * search calls, with one static factory per endpoint. Each factory turns its arguments into a
 * relative path, usually by running String.format over one of the templates below. It then picks
 * the HTTP verb and a body from the item's toJson(), and tags the request with a Defines request
 * id and the class the reply should map to. Most factories then call setBaseUrl with
 * Defines.BASE_URL; the rest keep whatever base BaseReq itself holds. Nothing here holds state,
 * and each call returns a new BaseReq.
 */
package com.cyterix.gifting.network.requests;

import REST.RESTRequest;

import android.text.TextUtils;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.network.items.Categories;
import com.cyterix.gifting.network.items.CreateAppLog;
import com.cyterix.gifting.network.items.EventsData;
import com.cyterix.gifting.network.items.FriendContactInfo;
import com.cyterix.gifting.network.items.ListItemSearch;
import com.cyterix.gifting.network.items.ListProduct;
import com.cyterix.gifting.network.items.MyWishProductStatusDetails;
import com.cyterix.gifting.network.items.Product;
import com.cyterix.gifting.network.items.ProductNew;
import com.cyterix.gifting.network.items.ProductNewWrapper;
import com.cyterix.gifting.network.items.ProductsList;
import com.cyterix.gifting.network.items.PulseItemExist;
import com.cyterix.gifting.network.items.PulseItemList;
import com.cyterix.gifting.network.items.PulseItemNew;
import com.cyterix.gifting.network.items.Top5ProductList;
import com.cyterix.gifting.network.items.UploadImage;
import com.cyterix.gifting.network.items.UserImage;
import com.cyterix.gifting.network.items.UserImageWrapper;
import com.cyterix.gifting.util.Defines;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

// BaseReq arguments: url, callback, message type, request body, request id, response class.
public class ProductRequest {


	/**
	 * Relative paths: String.format fills each %s in the factory that uses the template, and
	 * templates without one are sent as is or have a value appended.
	 */
	private static final String GET_IS_NEW_ITEM_EXIST = "PulseNewItemExist?newerThan=%s";
	/**
	 * getProductsGetByExpression chooses among the three Products_GetByExpression1 variants
	 * according to whether a category or a store id is given.
	 */
	private static final String GET_PRODUCTS_BY_EXPRESSION = "Products_GetByExpression1?expression=%s";
	private static final String GET_PRODUCTS_BY_EXPRESSION_CATEGORY_ID = "Products_GetByExpression1?expression=%s&categoryId=%s";
	private static final String GET_PRODUCTS_BY_EXPRESSION_AND_STORE_ID = "Products_GetByExpression1?expression=%s&StoreId=%s";
	private static final String UPLOAD_IMAGE_RES_URL = "WS/ImageUploadService.asmx/UploadImage";
	private static final String METHOD_URL = "Products";
	/**
	 * The first %s is the store id and the second is the barcode; neither is encoded before
	 * formatting.
	 */
	private static final String PRODUCT_QUERY_RES_URL = "GetProducFromScan?storeId=%s&barcode=%s";
	private static final String LAST_PRODUCTS_RES_URL = "GetPulse";
	private static final String TOP_PRODUCTS_RES_URL = "Stores(%s)/PromotedProductsAll/Users(%s)";
	private static final String CREATE_PRODUCT_URL = "CreateProduct";
	private static final String UPDATE_PRODUCT_URL = "UpdateProduct?productId=%s";
	private static final String GET_PROMOTED_PRODUCTS = "GetPromotedProducts?storeId=%s";
	private static final String UPLOAD_IMAGE_URL = "CreateImage";
	private static final String GET_PRODUCT_BY_ID_URL = "GetProductById?productId=%s";
	private static final String GET_PRODUCT_BY_ID_FROM_PULSE_URL = "GetProductFromPulseById?productId=%s";
	private static final String GET_PRODUCT_BY_CATALOG_PRODUCT_ID = "GetProductByCatalogProductId1?id=%s&ResultType=%s";
	private static final String GET_PRODUCT_BY_STORE_ID = "GetProductByStoreId1?storeId=%s";
	private static final String GET_CATEGORIES_GET_TOP = "CategoriesGetTop";
	private static final String GET_CATEGORIES_BY_CATEGORY = "Categories_GetByCategory?category=%s";
	private static final String GET_PRODUCTS_BY_CATEGORY_ID = "Products_GetByCategory1?category=%s";

	private static final String CREATE_LIST_PRODUCT_URL = "CreateListProduct";
	private static final String GET_LIST_PRODUCT_BY_LIST_PRODUCT_ID_USL = "GetListProductByListProductId?listProductId=%s";
	private static final String GET_MY_WISH_PRODUCT_STATUS_DETAILS_BY_ID = "GetMyWishProductStatusDetailsById?listProductId=%s";
	private static final String GET_BOUGHT_FOR_OTHER_PRODUCT_STATUS_DETAILS_BY_ID = "GetBoughtForOtherProductStatusDetailsById?listProductId=%s";
	private static final String UPDATE_FACEBOOK_POST_FAILD = "FailedFBPost?listProductId=%s";
	private static final String UPDATE_WISH_POST_TO_FACEBOOK = "WishPostToFacebook?listProductId=%s";

	private static final String CREATE_APP_LOG = "CreateAppLog";

	private static final String GET_PULSE_ITEMS_2 = "GetPulse3?IsFirstPage=%s";
	/**
	 * Has no placeholder; the search text is appended after URL-encoding.
	 */
	private static final String GET_EVENT_DATA_FROMSEARCH = "SearchProduct?expression=";
	/**
	 * Ends with eventTypeId= so getEventDataRequest can append the id; the site id is fixed at 8
	 * here and at 9 in GET_EVENT_DATA2.
	 */
	private static final String GET_EVENT_DATA1 = "GetEventDataApp?siteId="
			+ 8 + "&eventTypeId=";
	private static final String GET_EVENT_DATA2 = "GetEventDataApp?siteId="
			+ 9 + "&eventTypeId=";


	/**
	 * URL-encodes the search text as UTF-8 and appends it, so a space becomes a plus: "red shoe"
	 * gives SearchProduct?expression=red+shoe. If UTF-8 is reported as unsupported, the raw text
	 * is appended unencoded instead. The reply maps to ListItemSearch.
	 */
	public static BaseReq getEventDatafROMsEARCHRequest(Callbacks cbHandler,
			String eventsData) {
		String url = "";
		try {
			url = GET_EVENT_DATA_FROMSEARCH
					+ URLEncoder.encode(eventsData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			url = GET_EVENT_DATA_FROMSEARCH + eventsData;
		}

		BaseReq baseReq = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, null,
				Defines.OP_GET_EVENT_DATA_FROMSEARCH, ListItemSearch.class);
		return baseReq;
	}

	/**
	 * Appends eventsData.eventTypeId to a GetEventDataApp template and expects a PulseItemNew;
	 * eventsData must not be null, since its field is read directly.
	 */
	public static BaseReq getEventDataRequest(Callbacks cbHandler,
			EventsData eventsData) {
		String url = "";
		if ("Cyterix".equals("Evite")) {
			url = GET_EVENT_DATA1 + eventsData.eventTypeId;
		} else if ("Cyterix".equals("Cyterix")) {
			url = GET_EVENT_DATA2 + eventsData.eventTypeId;
		}

		BaseReq baseReq = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, null,
				Defines.OP_GET_EVENT_DATA, PulseItemNew.class);
		return baseReq;
	}

	/**
	 * The int id becomes a string through "" + id to fill the %s, so 42 gives
	 * FailedFBPost?listProductId=42; no response class is given.
	 */
	public static BaseReq getFacebookRequestFailed(Callbacks cbHandler,
			int listProductId) {
		String url = String.format(UPDATE_FACEBOOK_POST_FAILD, ""
				+ listProductId);
		BaseReq baseReq = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, null,
				Defines.OP_UPDATE_FACEBOOK_POST_FAILD, null);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}

	/**
	 * Posts the list product's toJson() body to CreateListProduct and expects a ListProduct back;
	 * listProduct must not be null, since toJson() is called on it.
	 */
	public static BaseReq createNewListProduct(Callbacks cbHandler,
			ListProduct listProduct) {
		BaseReq baseReq = new BaseReq(CREATE_LIST_PRODUCT_URL, cbHandler,
				RESTRequest.HTTP_POST, listProduct.toJson(),
				Defines.OP_CREATE_NEW_LIST_PRODUCT,
				ListProduct.class);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}

	/**
	 * Unlike the other builders, this one passes the literal 154 as the request id rather than a
	 * Defines constant, and it gives no response class.
	 */
	public static BaseReq createAppLog(Callbacks cbHandler, CreateAppLog log) {
		BaseReq baseReq = new BaseReq(CREATE_APP_LOG, cbHandler,
				RESTRequest.HTTP_POST, log.toJson(),
				154, null);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}

	/**
	 * categoryId goes into the path unencoded, so it must already be URL-safe; the reply maps to
	 * PulseItemList.
	 */
	public static BaseReq getProductsByCategoryId(Callbacks cbHandler,
			String categoryId) {
		String url = String.format(GET_PRODUCTS_BY_CATEGORY_ID, categoryId);
		BaseReq baseReq = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, null,
				Defines.OP_GET_PRODUCTS_BY_CATEGORY_ID,
				PulseItemList.class);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}

	/**
	 * category is formatted in unencoded; the reply maps to Categories, the same type
	 * getCategoriesGetTop uses.
	 */
	public static BaseReq getCategoriesByCategory(Callbacks cbHandler,
			String category) {
		String url = String.format(GET_CATEGORIES_BY_CATEGORY, category);
		BaseReq baseReq = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, null,
				Defines.OP_GET_CATEGORIES_BY_CATEGORY,
				Categories.class);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}

	public static BaseReq getCategoriesGetTop(Callbacks cbHandler) {
		BaseReq baseReq = new BaseReq(GET_CATEGORIES_GET_TOP, cbHandler,
				RESTRequest.HTTP_GET, null,
				Defines.OP_GET_CATEGORIES_GET_TOP, Categories.class);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}

	/**
	 * Posts to CreateProduct and maps the reply to Product. It shares OP_CREATE_NEW_PRODUCT with
	 * createNewProduct, which instead posts a ProductNew to Products and expects a
	 * ProductNewWrapper.
	 */
	public static BaseReq createNewProductNew(Callbacks cbHandler,
			Product product) {

		BaseReq baseReq = new BaseReq(CREATE_PRODUCT_URL, cbHandler,
				RESTRequest.HTTP_POST, product.toJson(),
				Defines.OP_CREATE_NEW_PRODUCT, Product.class);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}

	/**
	 * The reply maps to ListProduct, the same type that createNewListProduct posts and expects
	 * back.
	 */
	public static BaseReq getListProductByListProductId(Callbacks cbHandler,
			int listProductId) {
		String url = String.format(GET_LIST_PRODUCT_BY_LIST_PRODUCT_ID_USL, ""
				+ listProductId);
		BaseReq baseReq = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, null,
				Defines.OP_GET_LIST_PRODUCT_BY_LIST_PRODUCT_ID,
				ListProduct.class);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}

	public static BaseReq getMyWishProductStatusDetailsById(
			Callbacks cbHandler, int listProductId) {
		String url = String.format(GET_MY_WISH_PRODUCT_STATUS_DETAILS_BY_ID, ""
				+ listProductId);
		BaseReq baseReq = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, null,
				Defines.OP_GET_MY_WISH_PRODUCT_STATUS_DETAILS_BY_ID,
				MyWishProductStatusDetails.class);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}

	/**
	 * Uses the same id-to-path pattern as getMyWishProductStatusDetailsById, but the reply maps to
	 * FriendContactInfo.
	 */
	public static BaseReq getBoughtForOtherProductStatusDetailsById(
			Callbacks cbHandler, int listProductId) {

		String url = String.format(
				GET_BOUGHT_FOR_OTHER_PRODUCT_STATUS_DETAILS_BY_ID, ""
						+ listProductId);
		BaseReq baseReq = new BaseReq(
				url,
				cbHandler,
				RESTRequest.HTTP_GET,
				null,
				Defines.OP_GET_BOUGHT_FOR_OTHER_PRODUCT_STATUS_DETAILS_BY_ID,
				FriendContactInfo.class);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}


	/**
	 * Like getFacebookRequestFailed, this is a GET with no body and no response class, keyed by
	 * the list product id.
	 */
	public static BaseReq getUpdateWishPostToFacebook(Callbacks cbHandler,
			int listProductId) {
		String url = String.format(UPDATE_WISH_POST_TO_FACEBOOK, ""
				+ listProductId);
		BaseReq baseReq = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, null,
				Defines.OP_UPDATE_WISH_POST_TO_FACEBOOK, null);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}

	/**
	 * Sends a PUT whose path carries product.ProductId and whose body is the full product JSON;
	 * product must not be null.
	 */
	public static BaseReq updateProductNew(Callbacks cbHandler, Product product) {
		String url = String
				.format(UPDATE_PRODUCT_URL, "" + product.ProductId);
		BaseReq baseReq = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_PUT, product.toJson(),
				Defines.OP_UPDATE_PRODUCT, Product.class);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}

	/**
	 * Formats the id the same way as getProductByIdNew but calls the pulse endpoint, and adds no
	 * siteId.
	 */
	public static BaseReq getProductFromPulseByIdNew(Callbacks cbHandler,
			int productId) {

		String url = String.format(GET_PRODUCT_BY_ID_FROM_PULSE_URL, ""
				+ productId);
		BaseReq baseReq = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, null,
				Defines.OP_GET_PRODUCT_FROM_PULSE_BY_ID, Product.class);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}
	
	
	/**
	 * Builds GetProductById?productId=<id> and then appends a fixed siteId parameter; for example,
	 * productId 7 gives GetProductById?productId=7&siteId=9.
	 */
	public static BaseReq getProductByIdNew(Callbacks cbHandler, int productId) {
		
		String url = String.format(GET_PRODUCT_BY_ID_URL, ""
				+ productId);
		if ("Cyterix".equals("Evite")) {
			url += "&siteId=" +8;
		}else	if ("Cyterix".equals("Cyterix")) {
			url += "&siteId=" +9;
		}
		
		
		BaseReq baseReq = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, null,
				Defines.OP_GET_PRODUCT_BY_ID, Product.class);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}

	/**
	 * productId is a String and is formatted as given, while resultType is formatted as its
	 * decimal text: ("A1", 2) gives GetProductByCatalogProductId1?id=A1&ResultType=2.
	 */
	public static BaseReq getProductByCatalogProductId(Callbacks cbHandler,
			String productId, int resultType) {
		String url = String.format(GET_PRODUCT_BY_CATALOG_PRODUCT_ID,
				"" + productId, "" + resultType);
		BaseReq baseReq = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, null,
				Defines.OP_GET_PRODUCT_BY_CATALOG_PRODUCT_ID,
				Product.class);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}

	/**
	 * storeId 5 gives GetProductByStoreId1?storeId=5, and the reply maps to PulseItemList.
	 */
	public static BaseReq getProductByStoreId(Callbacks cbHandler, int storeId) {
		String url = String.format(GET_PRODUCT_BY_STORE_ID, "" + storeId);
		BaseReq baseReq = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, null,
				Defines.OP_GET_PRODUCT_BY_STORE_ID,
				PulseItemList.class);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}

	/**
	 * Shares OP_GET_PROMOTED_PRODUCTS with getPromotedProductsReq, but calls GetPromotedProducts
	 * with a store id and expects a ProductsList; the body is an empty string rather than null.
	 */
	public static BaseReq getPromotedProductsReqNew(Callbacks cbHandler,
			String storeId) {

		String url = String.format(GET_PROMOTED_PRODUCTS, storeId);
		BaseReq baseReq = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, "",
				Defines.OP_GET_PROMOTED_PRODUCTS,
				ProductsList.class);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;

	}

	public static BaseReq uploadImageFileNew(Callbacks cbHandler,
			UploadImage image) {

		// Posts to CreateImage and expects a UserImage; image must not be null.
		BaseReq baseReq = new BaseReq(UPLOAD_IMAGE_URL, cbHandler,
				RESTRequest.HTTP_POST, image.toJson(),
				Defines.OP_UPLOAD_IMAGE, UserImage.class);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}

	/**
	 * Does not call setBaseUrl, so the request keeps the base BaseReq holds; product must not be
	 * null.
	 */
	public static BaseReq createNewProduct(Callbacks cbHandler,
			ProductNew product) {
		BaseReq baseReq = new BaseReq(METHOD_URL, cbHandler,
				RESTRequest.HTTP_POST, product.toJson(),
				Defines.OP_CREATE_NEW_PRODUCT,
				ProductNewWrapper.class);
		return baseReq;
	}

	/**
	 * Posts the same UploadImage JSON under the same request id as uploadImageFileNew, but to the
	 * ImageUploadService path and with a UserImageWrapper reply.
	 */
	public static BaseReq uploadImageFile(Callbacks cbHandler,
			UploadImage image) {

		BaseReq baseReq = new BaseReq(UPLOAD_IMAGE_RES_URL, cbHandler,
				RESTRequest.HTTP_POST, image.toJson(),
				Defines.OP_UPLOAD_IMAGE, UserImageWrapper.class);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}

	/**
	 * The store id and barcode are inserted unencoded, and no base URL is set on this request.
	 */
	public static BaseReq getProductByBarcode(Callbacks cbHandler,
			String storeId, String barcode) {

		String url = String.format(PRODUCT_QUERY_RES_URL, storeId, barcode);
		BaseReq baseReq = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, "",
				Defines.OP_GET_PRODUCT_BY_BARCODE, Product.class);
		return baseReq;
	}

	/**
	 * regName fills Stores(...) and userName fills Users(...), so ("s1", "u1") gives
	 * Stores(s1)/PromotedProductsAll/Users(u1); the reply is a Top5ProductList.
	 */
	public static BaseReq getPromotedProductsReq(Callbacks cbHandler,
			String regName, String userName) {

		String url = String.format(TOP_PRODUCTS_RES_URL, regName, userName);
		BaseReq baseReq = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, "",
				Defines.OP_GET_PROMOTED_PRODUCTS,
				Top5ProductList.class);
		return baseReq;
	}


	public static BaseReq getIsThereIsNewPulseItem(Callbacks cbHandler,
			Date newerThan) {
		// Server expects the time in seconds, so the last three millisecond digits are dropped
		String timeString = String.valueOf(newerThan.getTime());
		timeString = timeString.substring(0, timeString.length() - 3);
		// For example, a Date whose getTime() is 1700000000123 yields
		// PulseNewItemExist?newerThan=1700000000.
		String url = String.format(GET_IS_NEW_ITEM_EXIST, timeString);
		BaseReq baseReq = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, "",
				Defines.OP_GET_IS_NEW_PULSEITEM_EXIST,
				PulseItemExist.class);
		return baseReq;
	}



	/**
	 * isThisTheFirstPage becomes the literal true or false in the query, so true gives
	 * GetPulse3?IsFirstPage=true; no base URL is set.
	 */
	public static BaseReq getPulseItemsRequest2(Callbacks callbacks,
			boolean isThisTheFirstPage) {
		String url = String.format(GET_PULSE_ITEMS_2, (isThisTheFirstPage ? "true"
				: "false"));
		BaseReq baseReq = new BaseReq(url, callbacks,
				RESTRequest.HTTP_GET,
				"", Defines.OP_GET_PULSE2_ITEMS,
				PulseItemList.class);
		return baseReq;
	}

	/**
	 * Unlike the other builders, this one attaches its query values with AddParam instead of
	 * formatting them into the path.
	 */
	public static BaseReq getPulsePurchasesReq(Callbacks cbHandler,
			long newerThan, long olderThan, int count) {

		BaseReq br = new BaseReq(LAST_PRODUCTS_RES_URL, cbHandler,
				RESTRequest.HTTP_GET, "",
				Defines.OP_GET_PULSE_PURCHASES_BY_DATE, PulseItemList.class);
		br.setBaseUrl(Defines.BASE_URL);
		// A bound of zero or less is left out entirely, while itemCount is always sent, even when
		// count is zero.
		if (newerThan > 0)
			br.AddParam("newerThan", "" + newerThan);
		if (olderThan > 0)
			br.AddParam("olderThan", "" + olderThan);
		br.AddParam("itemCount", "" + count);

		return br;

	}

	/**
	 * Picks one of four templates. With an empty categoryId and a storeId equal to
	 * Defines.NO_VALUE, it uses the expression alone. A storeId above -1 gives the store variant.
	 * Otherwise it uses the category variant, or Products_GetByCategory1 when the expression is
	 * empty.
	 */
	public static BaseReq getProductsGetByExpression(Callbacks cbHandler,
			String expression, String categoryId, int storeId) {
		String url = "";
		// A null expression skips encoding, and String.format later writes it as the text null.
		if (expression != null) {
			try {
				// URLEncoder turns spaces into plus signs, which are swapped for %20; on an
				// encoding error the expression stays raw.
				expression = URLEncoder.encode(expression, "UTF-8").replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(categoryId) && (storeId == Defines.NO_VALUE)) {
			url = String.format(GET_PRODUCTS_BY_EXPRESSION, expression);
		} else if (storeId > -1) {
			url = String.format(GET_PRODUCTS_BY_EXPRESSION_AND_STORE_ID,
					expression, (storeId == Defines.NO_VALUE ? "" : "" + storeId));
		} else {
			// The expression is already encoded at this point, so this check only matches an
			// expression that was empty from the start.
			if (expression.equals(""))
				url = String.format(GET_PRODUCTS_BY_CATEGORY_ID, categoryId);
			else
				url = String.format(GET_PRODUCTS_BY_EXPRESSION_CATEGORY_ID,
						expression, categoryId);
		}

		// Only spaces are escaped here. The expression is already encoded above; other reserved
		// characters in the category pass through as typed. For example, "red shoe" becomes "red%20shoe".
		url = url.replace(" ", "%20");
		BaseReq baseReq = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, "",
				Defines.OP_GET_PRODUCTS_BY_EXPRESSION, PulseItemList.class);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}



}
