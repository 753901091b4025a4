/*
 * Builds two POST requests, one sending a gift suggestion and one a cash-in. Each uses the given
 * object's JSON as the body and maps the reply back to that same class.
 */
package com.cyterix.gifting.network.requests;

import REST.RESTRequest;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.network.items.CashIn;
import com.cyterix.gifting.network.items.SuggestGift;
import com.cyterix.gifting.util.Defines;

public class GiftRequest {
	
	private static final String GIFT_SUGGEST_RES_URL = "GiftSuggestions",
	CASHIN_METHOD_URL = "CashIns";
	
	public static BaseReq getSuggestGiftRequest(Callbacks cbHandler, SuggestGift gift) {
		return new BaseReq(GIFT_SUGGEST_RES_URL, cbHandler,
				RESTRequest.HTTP_POST, gift.toJson(), Defines.OP_SUGGEST_GIFT, SuggestGift.class);
	}

	public static BaseReq getCashInReq(Callbacks cbHandler, CashIn cashin) {
		return new BaseReq(CASHIN_METHOD_URL, cbHandler,
				RESTRequest.HTTP_POST, cashin.toJson(), Defines.OP_CASHIN, CashIn.class);
	}
}
