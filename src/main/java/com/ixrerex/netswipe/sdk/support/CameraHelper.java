/*
 * Opens cameras by index through the multi-camera API and writes the chosen index, its facing and
 * its sensor orientation into CameraUtils' static fields, which callers read later. openNextCamera
 * advances from the index stored there and wraps around.
 */
package com.ixrerex.netswipe.sdk.support;

import android.hardware.Camera;

class CameraHelper
{
    
    public static int getCameraCount()
    {
        return Camera.getNumberOfCameras();
    }
    
    /**
     * An index outside 0..count-1 falls back to 0, so with three cameras openCamera(5) opens
     * camera 0.
     */
    static Camera openCamera(int cameraId)
    {
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras <= 0)
        {
            cameraId = 0;
        }
        
        if (cameraId < 0 || cameraId >= numberOfCameras)
        {
            cameraId = 0;
        }
        
        // The fields are written before Camera.open runs.
        CameraUtils.cameraId = cameraId;
        
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(CameraUtils.cameraId, info);
        
        CameraUtils.frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        CameraUtils.cameraOrientation = info.orientation;
        return Camera.open(CameraUtils.cameraId);
    }
    
    static Camera openNextCamera()
    {
        Camera camera = null;
        // Any exception from counting or opening is swallowed, so the caller gets null instead of
        // a throw.
        try
        {
            int n = Camera.getNumberOfCameras();
            if (n > 0)
            {
                // Starting from the initial -1, the first call opens camera 0. With two cameras
                // the ids then go 1, 0, 1.
                CameraUtils.cameraId++;
                if (CameraUtils.cameraId >= n)
                {
                    CameraUtils.cameraId = 0;
                }
                camera = openCamera(CameraUtils.cameraId);
            }
        }
        catch (Exception e)
        {}
        return camera;
    }
    
}
