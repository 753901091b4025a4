/*
 * Builds the single tracking request: it posts the TrackingObject's toJson() body to
 * CreateListProductLog under OP_SEND_TRACKING, with no response class and no base URL set.
 */
package com.cyterix.gifting.network.requests;

import REST.RESTRequest;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.logic.BaseLogic;
import com.cyterix.gifting.network.items.TrackingObject;
import com.cyterix.gifting.util.Defines;

public class PuchaseTrackingRequest extends BaseLogic {

	private static final String SEND_TRACKING = "CreateListProductLog";

	public static BaseReq getSendTracking(Callbacks handler,
			TrackingObject tracker) {

		BaseReq req = new BaseReq(SEND_TRACKING, handler,
				RESTRequest.HTTP_POST, tracker.toJson(),
				Defines.OP_SEND_TRACKING, null);

		return req;
	}
}
