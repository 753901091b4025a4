/*
 * Sends location-related requests for the splash image, the last gift location and the states
 * list. The splash request carries the device's last known coordinates, taken from getLocation.
 * onNetDataDone turns each response into a plain value for the caller: a coordinate pair, the
 * first splash image marked found, or an ArrayList of states. It sends that value to the target
 * popped from the request, then passes the response on to BaseLogic.
 */
package com.cyterix.gifting.logic;

import REST.RESTResponse;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.torrino.network.Callbacks;
import com.cyterix.gifting.CyterixApplication;
import com.cyterix.gifting.network.items.GetLocation;
import com.cyterix.gifting.network.items.SplashScreenImage;
import com.cyterix.gifting.network.items.SplashScreenImages;
import com.cyterix.gifting.network.items.States;
import com.cyterix.gifting.network.items.StatesList;
import com.cyterix.gifting.network.requests.LocationsRequest;
import com.cyterix.gifting.util.Defines;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationLogic extends BaseLogic {

	public static LocationLogic _instance;

	public static LocationLogic getInstnace() {
		if (_instance == null)
			_instance = new LocationLogic();
		return _instance;
	}

	@Override
	public void clearData() {
		super.clearData();
	}

	private LocationLogic() {
	}

	public void getSplashImage(Callbacks cbHandler) {
		sendRequest(LocationsRequest.getSpalshImage(cbHandler,
				getLocation(CyterixApplication.getContext())));
	}

	public void getLastGiftLocation(Callbacks cbHandler) {
		sendRequest(LocationsRequest.getLastGiftLocationReq(cbHandler));
	}

	public void getStatedList(Callbacks cbHandler) {
		sendRequest(LocationsRequest.getStateList(cbHandler));
	}

	/**
	 * Only enabled providers are checked, from the last to the first, and the first non-null fix
	 * wins. When no fix is found, or an exception is caught, the result is the pair [0.0, 0.0].
	 */
	public double[] getLocation(Context ctx) {
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = lm.getProviders(true);
		Location lastLoc = null;
		Location l = null;
		try {

			for (int i = providers.size() - 1; i >= 0; i--) {
				l = lm.getLastKnownLocation(providers.get(i));
				if (l != null)
					break;
			}
			// Reached only if no exception was thrown, so a failure leaves lastLoc null.
			lastLoc = l;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		double[] gps = new double[2];

		if (lastLoc != null) {
			gps[0] = lastLoc.getLatitude();
			gps[1] = lastLoc.getLongitude();
		}

		return gps;
	}

	@Override
	public void onNetDataDone(RESTResponse restRes, int operationKey) {
		switch (operationKey) {
		case 136:
			GetLocation loc = (GetLocation) restRes.getJsonObj();
			double[] location = null;
			// The value is split at the comma into latitude and longitude, so "32.1,34.8" gives
			// [32.1, 34.8]. A missing response or an empty string sends null.
			if (loc != null && !TextUtils.isEmpty(loc.GetLastGiftLocation)) {
				location = new double[2];
				String[] pharse = loc.GetLastGiftLocation.split(",");
				location[0] = Double.parseDouble(pharse[0]);
				location[1] = Double.parseDouble(pharse[1]);
			}
			notifyCaller(restRes.getRequest().popTarget(), location,
					operationKey);
			break;
		case Defines.OP_SPLASH_IMAGE:
			SplashScreenImage res = null;
			SplashScreenImages images = (SplashScreenImages) restRes
					.getJsonObj();
			if (images != null && images.splashScreenImage != null
					&& images.splashScreenImage.length > 0) {

				for (SplashScreenImage image : images.splashScreenImage) {
					// The first image marked Found is chosen; if none is marked, null is sent.
					if (image.Found) {
						res = image;
						break;
					}
				}
			}
			notifyCaller(restRes.getRequest().popTarget(), res, operationKey);
			break;
		case Defines.OP_GET_STATE_LIST:
			StatesList stateslist = (StatesList) restRes.getJsonObj();
			ArrayList<States> list = null;
			// Gives null when the response has no state array, and otherwise a mutable copy.
			if (stateslist != null && stateslist.statesList != null)
				list = new ArrayList<States>(
						Arrays.asList(stateslist.statesList));
			notifyCaller(restRes.getRequest().popTarget(), list,
					Defines.OP_GET_STATE_LIST);
			break;
		}
		// Runs after every key, including the ones already handled above.
		super.onNetDataDone(restRes, operationKey);
	}
}
