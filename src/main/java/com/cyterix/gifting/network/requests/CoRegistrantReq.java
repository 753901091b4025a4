/*
 * Builds requests for a list's co-registrants: read by list id, add by POST, and delete or update
 * by owner id. Read, delete and update all address the same ListOwners(id) template, so the HTTP
 * method alone decides the action. Every reply maps to CoRegistrant.
 */
package com.cyterix.gifting.network.requests;

import REST.RESTRequest;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.network.items.CoRegistrant;
import com.cyterix.gifting.network.items.CoRegistrants;
import com.cyterix.gifting.util.Defines;

public class CoRegistrantReq {

	private static final String METHOD_URL_GET = "ListOwners(%s)",
			METHOD_URL_POST = "ListOwners";

	public static BaseReq getCoRegistrands(Callbacks cbHandler, String listId, String userId) {
		// For example, listId "12" gives "ListOwners(12)".
		String url = String.format(METHOD_URL_GET, listId);
		return new BaseReq(url, cbHandler, RESTRequest.HTTP_GET, "", Defines.OP_GET_COREGISTRANTS, CoRegistrant.class);
	}

	public static BaseReq addCoRegistrands(Callbacks cbHandler, CoRegistrants coRegistrants) {
		return new BaseReq(METHOD_URL_POST, cbHandler, RESTRequest.HTTP_POST, coRegistrants.toJson(), Defines.OP_ADD_COREGISTRANTS,
				CoRegistrant.class);
	}

	public static BaseReq deleteCoRegistrants(Callbacks cbHandler,String listOwner) {
		String url = String.format(METHOD_URL_GET, listOwner);
		return new BaseReq(url, cbHandler, RESTRequest.HTTP_DELETE, "", Defines.OP_DELETE_COREGISTRANTS, CoRegistrant.class);
	}

	public static BaseReq updateCoRegistrants(Callbacks cbHandler, CoRegistrants coRegistrants) {
		// The id comes from the object's ListOwnerId, and the same object is sent as the JSON
		// body.
		String url = String.format(METHOD_URL_GET, coRegistrants.ListOwnerId);
		return new BaseReq(url, cbHandler, RESTRequest.HTTP_PUT, coRegistrants.toJson(), Defines.OP_UPDATE_COREGISTRANTS,
				CoRegistrant.class);
	}
}
