/*
 * Builds alert requests as BaseReq objects: two GETs read alerts, one for a user and one for a
 * single list product, and a PUT updates one alert. Each factory fills an id into a URL template
 * with String.format and tags the request with its own operation code.
 */
package com.cyterix.gifting.network.requests;

import REST.RESTRequest;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.network.items.AlertUpdate;
import com.cyterix.gifting.network.items.Alerts;
import com.cyterix.gifting.util.Defines;

public class AlertRequest {
	public static final String METHOD_URL_GET = "Users(%s)/Alerts",
			METHOD_URL_ALERT_GET = "Alerts/ListProducts(%s)";
	private static final String METHOD_URL_PUT = "Alerts(%s)";

	public static BaseReq getAlerts(Callbacks cbHandler, int userId) {
		String url = String.format(METHOD_URL_GET, userId);
		return new BaseReq(url, cbHandler, RESTRequest.HTTP_GET, "", Defines.OP_GET_ALERTS, Alerts.class);
	}

	public static BaseReq getAlertByListProductId(Callbacks cbHandler, int ListProductId) {
		String url = String.format(METHOD_URL_ALERT_GET, ListProductId);
		return new BaseReq(url, cbHandler, RESTRequest.HTTP_GET, "", Defines.OP_GET_ALERTS_BY_ID, Alerts.class);
	}

	public static BaseReq updateAlert(Callbacks cbHandler, AlertUpdate alertUpdate) {
		// The update object's AlertId picks the resource (15 gives "Alerts(15)"), its JSON is the
		// body, and no target class is passed for the reply.
		String url = String.format(METHOD_URL_PUT, alertUpdate.AlertId);
		return new BaseReq(url, cbHandler, RESTRequest.HTTP_PUT, alertUpdate.toJson(), Defines.OP_UPDATE_ALERT, null);
	}

}
