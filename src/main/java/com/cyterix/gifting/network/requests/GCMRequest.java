/*
 * Builds push-messaging requests: one registers a device token with the server and one fetches a
 * generic HTML message by id. Both are GETs whose parameter is placed in the query string by
 * String.format.
 */
package com.cyterix.gifting.network.requests;

import REST.RESTRequest;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.network.items.GenericHtmlMessage;
import com.cyterix.gifting.util.Defines;

public class GCMRequest {
	
	public static final String TOKEN_RES_URL = "UpdateToken?registrationId=%s";
	public static final String EMPTY_TOKEN = "EmptyToken",
	GET_GENERIC_MESSAGE_BY_ID_URL = "GetGenericMessageByID?messageId=%s";

	public static BaseReq getRegisterTokenReq(Callbacks cbHandler, String token,
			String userId) 
	{
		// The token is inserted as given, with no URL encoding, and no target class is passed for
		// the reply.
		String resUrl = String.format(TOKEN_RES_URL, token);
		return new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, "", Defines.OP_REG_TOKEN,null);
	}
	public static BaseReq getGenericMessageByIDRequest(Callbacks cbHandler,
			String messageId) 
	{
		String resUrl = String.format(GET_GENERIC_MESSAGE_BY_ID_URL, messageId);
		return new BaseReq(resUrl, cbHandler, RESTRequest.HTTP_GET, "", Defines.OP_GET_GENERIC_MESSAGE_BY_ID,GenericHtmlMessage.class);
	}
}
