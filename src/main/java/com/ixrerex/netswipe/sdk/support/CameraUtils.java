/*
 * Camera helpers for counting and opening cameras, choosing a preview size, checking torch and
 * flash support, and throttling frames. Counting and opening go through CameraHelper when
 * LibLoader.requiredAPI(9) is true. Otherwise they use LegacyCameraHelper or the package manager's
 * declared features. CameraHelper writes the static cameraId, frontFacing and cameraOrientation
 * fields on each open, and callers read them afterwards.
 */
package com.ixrerex.netswipe.sdk.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.ixrerex.netswipe.sdk.ocr.LibLoader;

import java.util.List;

public class CameraUtils {
    /**
     * Stays -1 until a camera is opened through CameraHelper. The next-camera step adds one to it,
     * so the first such call lands on 0.
     */
    static int cameraId = -1;
    public static boolean frontFacing = false;
    public static int cameraOrientation = 0;

    public static int getCameraId() {
        return cameraId;
    }

    /**
     * Tries to find a suitable size of a camera preview.
     * @param camera the camera to be checked
     * @param currentResolution the display resolution
     * @param fitDisplay selects the largest 4:3 preview size instead of one close to the given resolution
     * @return the fitting camera size or the first supported preview size
     */
    public static Camera.Size findPreviewSize(Camera camera, Camera.Size currentResolution, boolean fitDisplay) {
        Camera.Size myCameraSize = null;
        int resolutionWidth;
        int resolutionHeight;
        Camera.Parameters cameraParameters = camera.getParameters();
        // Puts the longer side in resolutionWidth so portrait and landscape screens are matched
        // the same way. A 1080x1920 screen becomes 1920x1080.
        if(currentResolution.width>currentResolution.height) {
            resolutionWidth = currentResolution.width;
            resolutionHeight = currentResolution.height;
        } else {
            resolutionHeight = currentResolution.width;
            resolutionWidth = currentResolution.height;
        }

        for(int i=0; i< cameraParameters.getSupportedPreviewSizes().size();i++) {
            // This is an exact float compare. 640/480 and 1440/1080 both give the same float as
            // 4f/3f, which equals this literal, and any ratio that rounds differently is skipped.
            if(fitDisplay && (float) cameraParameters.getSupportedPreviewSizes().get(i).width / (float) cameraParameters.getSupportedPreviewSizes().get(i).height == 1.3333334f) {
                if(myCameraSize!=null) {
                    // A later size replaces the held one only if it is at least as large in both
                    // width and height. If 1280x960 comes before 1024x768, the first is kept.
                    if(cameraParameters.getSupportedPreviewSizes().get(i).width>=myCameraSize.width && cameraParameters.getSupportedPreviewSizes().get(i).height>=myCameraSize.height) {
                        myCameraSize = cameraParameters.getSupportedPreviewSizes().get(i);
                        continue;
                    }
                }
                if(myCameraSize==null) {
                    myCameraSize = cameraParameters.getSupportedPreviewSizes().get(i);
                }
            } else
            if(!fitDisplay && (cameraParameters.getSupportedPreviewSizes().get(i).width-200)<=resolutionWidth && (cameraParameters.getSupportedPreviewSizes().get(i).width+200)>=resolutionWidth && (cameraParameters.getSupportedPreviewSizes().get(i).height-200)<=resolutionHeight && (cameraParameters.getSupportedPreviewSizes().get(i).height+200)>=resolutionHeight) {
                if(myCameraSize!=null) {
                    if(cameraParameters.getSupportedPreviewSizes().get(i).width>=myCameraSize.width && cameraParameters.getSupportedPreviewSizes().get(i).height>=myCameraSize.height) {
                        myCameraSize = cameraParameters.getSupportedPreviewSizes().get(i);
                        continue;
                    }
                }
                if(myCameraSize==null) {
                    myCameraSize = cameraParameters.getSupportedPreviewSizes().get(i);
                }
            }
        }

        if(myCameraSize==null) {
            myCameraSize = cameraParameters.getSupportedPreviewSizes().get(0);
        }

        return myCameraSize;
    }

    public static int getCameraCount(Context c)
    {
        if (LibLoader.requiredAPI(9))
        {
            return CameraHelper.getCameraCount();
        }
        
        PackageManager pm = c.getPackageManager();
        // Without the multi-camera path the count is at most 1, reported when a back or front
        // camera feature is declared.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) ? 1 : 0;
    }

    public static Camera openCamera(int cameraId) {
        if (LibLoader.requiredAPI(9))
        {
            return CameraHelper.openCamera(cameraId);
        }
        
        // The legacy path takes no index, so cameraId is not used there.
        return LegacyCameraHelper.openCamera();
    }

    public static boolean isWithinFrameRate(int frameRate, long lastFrameTime)
    {
        // Returns true when less than 1000/frameRate ms have passed since lastFrameTime. At 10 fps
        // the gap is 100 ms, so a frame 60 ms later is within the rate. A lastFrameTime of 0
        // always gives false. frameRate must be positive, since the gap uses integer division.
        return (lastFrameTime != 0 && System.currentTimeMillis()-lastFrameTime < (1000 / frameRate));
    }

    public static boolean supportsTorch(Camera myCamera)
    {
        if(myCamera!=null) {
            final List<String> flashModes = myCamera.getParameters().getSupportedFlashModes();
            // check if flash is supported
            if (flashModes != null && (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) || flashModes.contains(Camera.Parameters.FLASH_MODE_ON))) {
                return true;
            }
        }
        return false;
    }

    public static Camera openNextCamera() {
        Camera retCamera = null;

        if (LibLoader.requiredAPI(9)) {
            retCamera = CameraHelper.openNextCamera();
        } else {
            // The legacy path has no index to advance and calls the same no-argument open as
            // openCamera.
            retCamera = LegacyCameraHelper.openCamera();
        }
        return retCamera;
    }

    public static boolean hasFlashHardware(Context ctx)
    {
        // Checks only the declared system feature, so unlike supportsTorch it needs no open
        // camera.
        return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
