/*
 * Builds location GET requests: all stores, stores near a point for the current user, one store by
 * id, the state list and splash images near a point. Point URLs join two coordinates with "%20",
 * an encoded space, inside Point(...). The nearby-stores request also reads the user id from the
 * UserLogic singleton, so a user must be loaded first.
 */
package com.cyterix.gifting.network.requests;

import REST.RESTRequest;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.logic.UserLogic;
import com.cyterix.gifting.network.items.SplashScreenImages;
import com.cyterix.gifting.network.items.StatesList;
import com.cyterix.gifting.network.items.Stores;
import com.cyterix.gifting.util.Defines;

public class LocationsRequest {
	
	private static final String GET_ALL_STORES_URL = "GetAllStores";

	private static final String  SPLAHS_IMAGE_URL = "BrandingClients/Point(%s)";

	private static final String
	LAST_LOCATION_METHOD_URL = "GetLastGiftLocation(%s)",

	STORES_RES_URL = "Stores/Point(%s)/User(%s)/",
	STORE_GET_URL = "Stores(%s)",
	STATES_GET_URL = "States";
	
	
	public static BaseReq getStoresRequestNew(Callbacks cbHandler)
	{
		BaseReq request = new BaseReq(GET_ALL_STORES_URL, cbHandler,
				RESTRequest.HTTP_GET, null, Defines.OP_GET_STORES, Stores.class);
		request.setBaseUrl(Defines.BASE_URL);
		return request;
	}

	public static BaseReq getStoresRequest(Callbacks cbHandler, double[] location) {
		String loc = "";
		if (location != null)
			loc = location[0] + "%20" + location[1];

		// A null location leaves loc empty, which gives "Stores/Point()/User(7)/" for user 7.
		String url = String.format(STORES_RES_URL, loc, UserLogic.getInstance().getUser().UserId);
		BaseReq request = new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, null, Defines.OP_GET_STORES, Stores.class);
		return request;
	}
	
	public static BaseReq getStoreByIdRequest(Callbacks cbHandler, String storeId) {
		String url = String.format(STORE_GET_URL, storeId);
		return new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, null, Defines.OP_GET_STORES_BY_ID, Stores.class);
	}
	
	public static BaseReq getStateList(Callbacks cbHandler) {
		return new BaseReq(STATES_GET_URL, cbHandler, RESTRequest.HTTP_GET, null,
				Defines.OP_GET_STATE_LIST, StatesList.class);
	}

    public static BaseReq getSpalshImage(Callbacks cbHandler, double[] lastLocation) {

		// Needs an array of at least two values; a null or shorter array throws before any request
		// is built.
		String location = lastLocation[0] +"%20"+ lastLocation[1];
		String url = String.format(SPLAHS_IMAGE_URL, location);
		return new BaseReq(url, cbHandler,
				RESTRequest.HTTP_GET, null, Defines.OP_SPLASH_IMAGE, SplashScreenImages.class);
	}
	
	
	public static BaseReq getLastGiftLocationReq(Callbacks cbHandler){
		return null;
	}
}
