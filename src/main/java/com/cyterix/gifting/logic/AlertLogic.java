/*
 * Caches the signed-in user's alerts and routes the alert network calls, sorting fetched alerts
 * newest first before handing them to the UI. getAlerts answers from the cache when it holds
 * alerts and otherwise sends a request. onNetDataDone receives each response by operation key,
 * pops the caller's handler from the request and notifies it. Product alerts and alert updates are
 * passed through without caching, and clearData drops the cache so the next getAlerts fetches
 * again.
 */
package com.cyterix.gifting.logic;

import REST.RESTResponse;

import com.cyterix.gifting.network.UiHandler;
import com.cyterix.gifting.network.items.Alert;
import com.cyterix.gifting.network.items.AlertUpdate;
import com.cyterix.gifting.network.items.Alerts;
import com.cyterix.gifting.network.requests.AlertRequest;
import com.cyterix.gifting.util.Defines;
import com.cyterix.gifting.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class AlertLogic extends BaseLogic {

	private static AlertLogic _instance = null;
	private ArrayList<Alert> _alerts = null;

	private AlertLogic() {
	}

	@Override
	public void clearData() {
		_alerts = null;
		super.clearData();
	}

	public static AlertLogic getInstance() {
		if (_instance == null)
			_instance = new AlertLogic();

		return _instance;
	}

	/***
	 * Get user alerts
	 * 
	 * @param cbHandler
	 */
	public void getAlerts(UiHandler cbHandler) {

		// An empty cached list counts as not loaded, so a user with no alerts causes a new request
		// on every call; a signed-in user is required because getUser() is dereferenced.
		if (_alerts == null || _alerts.isEmpty()) {
			sendRequest(AlertRequest.getAlerts(cbHandler, UserLogic.getInstance().getUser().UserId));
		} else {
			notifyCaller(cbHandler, _alerts, Defines.OP_GET_ALERTS);
		}

	}

	
	public void getProductAlerts(UiHandler cbHandler, int listProductId) {
		sendRequest(AlertRequest.getAlertByListProductId(cbHandler, listProductId));
	}
	
	public void updateAlert(UiHandler cbHandler, Alert alert) {
		AlertUpdate updateAlert = new AlertUpdate(alert);
		sendRequest(AlertRequest.updateAlert(cbHandler, updateAlert));
	}
	
	@Override
	public void onNetDataDone(RESTResponse restRes, int operationKey) {

		switch (operationKey) {

		// user alerts
		case Defines.OP_GET_ALERTS: {

			// Replaces the cache with the new server list, copied into a resizable ArrayList
			// before sorting.
			_alerts = new ArrayList<Alert>(Arrays.asList(((Alerts) restRes.getJsonObj()).alert));
			Collections.sort(_alerts, new alertsComparator());
			// The cast assumes the popped target is the UiHandler that getAlerts passed to the
			// request factory.
			notifyCaller((UiHandler) restRes.getRequest().popTarget(), _alerts, operationKey);
		}
			break;

		// alert updated
		case Defines.OP_UPDATE_ALERT: {
			notifyCaller((UiHandler) restRes.getRequest().popTarget(), null, operationKey);
		}
			break;
			
		// alerts of a list product
		case Defines.OP_GET_ALERTS_BY_ID: {
			ArrayList<Alert> productAlert = new ArrayList<Alert>(Arrays.asList(((Alerts) restRes.getJsonObj()).alert));
			notifyCaller((UiHandler) restRes.getRequest().popTarget(), productAlert, operationKey);
		}
			break;
		
		default:
			break;
		}

	}

	// Newest alerts first
	private class alertsComparator implements Comparator<Alert> {

		@Override
		public int compare(Alert o1, Alert o2) {
			
			// Both server timestamps are converted on every comparison; comparing date2 to date1
			// reverses the order, so alerts inserted at 200 ms and 100 ms sort with the 200 ms
			// alert first.
			Date date1 = new Date(Utils.getMiliSecondsFromServer(o1.InsertDate));
			Date date2 = new Date(Utils.getMiliSecondsFromServer(o2.InsertDate));

			return date2.compareTo(date1);
		}
		
	}
	
	
}
