/*
 * Builds the request that posts a WishObj's toJson() body to SaveWishdetails against
 * Defines.BASE_URL, tagged OP_MAKE_A_WISH and expecting a WishObj in reply.
 */
package com.cyterix.gifting.network.requests;

import REST.RESTRequest;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.network.items.WishObj;
import com.cyterix.gifting.util.Defines;

public class SaveWishRequest {

	private static final String METHOD_URL = "SaveWishdetails";

	public static BaseReq saveNewWish(Callbacks cbHandler, WishObj wish) {
		BaseReq baseReq = new BaseReq(METHOD_URL, cbHandler,
				RESTRequest.HTTP_POST, wish.toJson(),
				Defines.OP_MAKE_A_WISH, WishObj.class);
		baseReq.setBaseUrl(Defines.BASE_URL);
		return baseReq;
	}
}
