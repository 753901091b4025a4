/*
 * Tracks the most accurate location fix so far on the shared scan controller, and unregisters the
 * controller's listener once a fix reaches 50 meters or better.
 */
package com.ixrerex.netswipe.sdk.core;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.ixrerex.netswipe.sdk.util.log.Logger;

class LocationUpdateListener implements LocationListener {
    final ScanController controller;
    LocationUpdateListener(ScanController controller) {
        this.controller = controller;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (controller.lastLocation == null) {
            Logger.debug("NetswipeScanSDKController", "new location: " + location.getProvider() + ", accuracy: " + location.getAccuracy());
        }
        else {
            Logger.debug("NetswipeScanSDKController",
                    "new location: " + location.getProvider() + ", accuracy: " + location.getAccuracy()
                            + ", best accuracy so far: " + controller.lastLocation.getAccuracy());
        }

        // A lower accuracy value is a tighter fix, so a new fix replaces the stored one only when
        // it is at least as tight. For example, stored 80 and new 40 means 40 is kept and, being
        // within 50, ends updates.
        if (controller.lastLocation == null || location.getAccuracy() <= controller.lastLocation.getAccuracy()) {
            controller.lastLocation = location;

            //50 meters or better is enough
            if (location.getAccuracy() <= 50) {
                controller.locationManager.removeUpdates(controller.locationListener);
            }
        }
    }

    /**
     * Provider and status changes are ignored; only new fixes matter here.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
