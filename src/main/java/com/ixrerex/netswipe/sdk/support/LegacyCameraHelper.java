package com.ixrerex.netswipe.sdk.support;

import android.hardware.Camera;

/**
 * Opens the only camera of a device before API level 9, which has no camera ids.
 */
class LegacyCameraHelper {

    static Camera openCamera() {
        // Sets the fields a camera-id open would set, describing the single back camera.
        CameraUtils.cameraId = 0;
        CameraUtils.frontFacing = false;
        return Camera.open();
    }
}
