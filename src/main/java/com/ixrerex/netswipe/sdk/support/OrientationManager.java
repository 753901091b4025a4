/*
 * Tracks which way an activity's screen faces and controls its requested orientation. The
 * constructor reads whether the device is naturally landscape, the activity's declared orientation
 * and the current display rotation. Depending on the OrientationSource, it then may request a
 * fixed or sensor-driven orientation. Afterwards, updateOrientation moves the tracked value from
 * sensor angles, and lockOrientation pins the screen to it for the NATIVE source. The query
 * methods read either the tracked value or a fresh one computed from the display.
 */
package com.ixrerex.netswipe.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.ixrerex.netswipe.sdk.enums.Orientation;
import com.ixrerex.netswipe.sdk.enums.OrientationSource;

public class OrientationManager
{
    /**
     * Set from the display in the constructor and changed afterwards only by updateOrientation.
     */
    private Orientation currentOrientation;
    private Activity activity;
    
    private OrientationSource source;
    private boolean naturalLandscape;
    /**
     * Holds the declared orientation after normalising. Sensor-portrait and sensor-landscape
     * become plain portrait and landscape. Unspecified, behind, user and full-sensor become
     * SENSOR.
     */
    private int screenOrientation;
    
    public OrientationManager(Activity activity, OrientationSource source)
    {
        this.source = source;
        naturalLandscape = DensityUtil.isDefaultLandscape(activity);
        this.activity = activity;
        
        // NONE and PSEUDO hold the screen in the device's natural orientation.
        if (usesSource(OrientationSource.NONE) || usesSource(OrientationSource.PSEUDO))
        {
            this.activity.setRequestedOrientation(naturalLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        currentOrientation = computeOrientation();
        
        int declaredOrientation = -1;
        
        try
        {
            // A missing activity entry is treated as -1 (unspecified) and takes the sensor branch.
            declaredOrientation = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            declaredOrientation = -1;
        }
        screenOrientation = declaredOrientation;
        
        // Other declared values, including fixed PORTRAIT, LANDSCAPE and SENSOR itself, are kept
        // as declared with no extra request. Only the two sensor-restricted modes are swapped for
        // fixed ones.
        if (declaredOrientation != -1 && declaredOrientation != ActivityInfo.SCREEN_ORIENTATION_BEHIND && declaredOrientation != ActivityInfo.SCREEN_ORIENTATION_USER && declaredOrientation != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
        {
            if (declaredOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
            {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            else if (declaredOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        else
        {
            // Sensor rotation is requested only for the other sources, but screenOrientation
            // becomes SENSOR either way.
            if (!usesSource(OrientationSource.NONE) && !usesSource(OrientationSource.PSEUDO))
            {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
    }
    
    public Orientation computeOrientation()
    {
        final Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        
        Orientation ret = Orientation.PORTRAIT;
        
        // Maps rotation according to the natural orientation. At ROTATION_90, a naturally portrait
        // device reports LANDSCAPE and a naturally landscape one reports INVERTED_PORTRAIT. Any
        // other value leaves PORTRAIT.
        switch (display.getRotation())
        {
        case Surface.ROTATION_0:
            ret = naturalLandscape ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
            break;
        
        case Surface.ROTATION_90:
            ret = naturalLandscape ? Orientation.INVERTED_PORTRAIT : Orientation.LANDSCAPE;
            break;
        
        case Surface.ROTATION_180:
            ret = naturalLandscape ? Orientation.INVERTED_LANDSCAPE : Orientation.INVERTED_PORTRAIT;
            break;
        
        case Surface.ROTATION_270:
            ret = naturalLandscape ? Orientation.PORTRAIT : Orientation.INVERTED_LANDSCAPE;
            break;
        
        default:
            break;
        }
        
        return ret;
    }
    
    public void updateOrientation(int angle)
    {
        int sensorDegrees = angle;
        
        // correct degree for naturalLandscape mode
        if (isNaturalLandscape())
        {
            // Shifting by -90 lets a naturally landscape device use the portrait bands. An angle
            // of 0 becomes 270 and maps to LANDSCAPE, which matches computeOrientation at
            // ROTATION_0.
            sensorDegrees = ((sensorDegrees - 90) + 360) % 360;
        }

        // Within 5 degrees of 0 (0 to 4, or 356 and above) the orientation snaps to PORTRAIT.
        // Elsewhere, and always while already PORTRAIT, only the bands of ±5 degrees around 90,
        // 180 and 270 change it. An angle of 120 after 90 therefore stays INVERTED_LANDSCAPE.
        if ((sensorDegrees <= 355 && sensorDegrees >= 5) || currentOrientation == Orientation.PORTRAIT)
        {
            // The checks against currentOrientation only skip reassigning the value already held.
            if (sensorDegrees > 85 && sensorDegrees < 95 && currentOrientation != Orientation.INVERTED_LANDSCAPE)
            {
                currentOrientation = Orientation.INVERTED_LANDSCAPE;
            }
            else if (sensorDegrees > 175 && sensorDegrees < 185 && currentOrientation != Orientation.INVERTED_PORTRAIT)
            {
                currentOrientation = Orientation.INVERTED_PORTRAIT;
            }
            else if (sensorDegrees > 265 && sensorDegrees < 275 && currentOrientation != Orientation.LANDSCAPE)
            {
                currentOrientation = Orientation.LANDSCAPE;
            }
        }
        else
        {
            currentOrientation = Orientation.PORTRAIT;
        }
    }
    
    public boolean usesSource(OrientationSource source)
    {
        return this.source == source;
    }
    
    public boolean isOrientation(Orientation orientation)
    {
        return this.currentOrientation == orientation;
    }
    
    public boolean isNaturalLandscape()
    {
        return naturalLandscape;
    }
    
    public Orientation getOrientation()
    {
        return currentOrientation;
    }
    
    public boolean isPortrait()
    {
        return currentOrientation == Orientation.PORTRAIT || currentOrientation == Orientation.INVERTED_PORTRAIT;
    }
    
    public boolean isLandscape()
    {
        return currentOrientation == Orientation.LANDSCAPE || currentOrientation == Orientation.INVERTED_LANDSCAPE;
    }
    
    /**
     * isPortraitNow and isLandscapeNow query the display on each call, while isPortrait and
     * isLandscape read what updateOrientation last set. The two can differ while the screen is
     * locked.
     */
    public boolean isPortraitNow()
    {
        Orientation current = computeOrientation();
        return (current == Orientation.PORTRAIT) || (current == Orientation.INVERTED_PORTRAIT);
    }
    
    public boolean isLandscapeNow()
    {
        Orientation current = computeOrientation();
        return (current == Orientation.LANDSCAPE) || (current == Orientation.INVERTED_LANDSCAPE);
    }
    
    public boolean isReversed()
    {
        return currentOrientation == Orientation.INVERTED_PORTRAIT || currentOrientation == Orientation.INVERTED_LANDSCAPE;
    }
    
    public void lockOrientation()
    {
        // Only the NATIVE source locks; other sources make no request.
        if (usesSource(OrientationSource.NATIVE))
        {
            int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            
            if (currentOrientation == Orientation.PORTRAIT)
            {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            else if (currentOrientation == Orientation.INVERTED_PORTRAIT)
            {
                // INVERTED_PORTRAIT requests REVERSE_PORTRAIT only on naturally landscape devices;
                // naturally portrait ones get plain PORTRAIT.
                if (isNaturalLandscape())
                {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
                else
                {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            }
            else if (currentOrientation == Orientation.LANDSCAPE)
            {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            else if (currentOrientation == Orientation.INVERTED_LANDSCAPE)
            {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
            
            activity.setRequestedOrientation(requestedOrientation);
        }
    }
    
    public boolean isRotationEnabled()
    {
        boolean ret = false;
        
        // Compared against the normalised screenOrientation, so a declared fixed PORTRAIT gives
        // false.
        int[] lockedTypes = new int[] { ActivityInfo.SCREEN_ORIENTATION_SENSOR, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE };
        
        for (int lockedType : lockedTypes)
        {
            if (lockedType == screenOrientation)
            {
                ret = true;
                break;
            }
        }
        
        return ret;
    }

    public boolean isTablet()
    {
        return DensityUtil.isTablet(activity);
    }
    
    /**
     * Portrait is allowed unless the activity is fixed to landscape.
     */
    public boolean allowsPortrait()
    {
        // Only the exact LANDSCAPE value blocks portrait; SENSOR, PORTRAIT and other values allow
        // it.
        return screenOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
    
    /**
     * The bars may be slid away in landscape, where they cover the card frame.
     */
    public boolean canToggleBars()
    {
        // Uses the tracked orientation, so LANDSCAPE and INVERTED_LANDSCAPE both count.
        return isLandscape();
    }
    
    /**
     * The scan layout is built for portrait, so it needs turning when the screen is not.
     */
    public boolean needsRotationFix()
    {
        // True for LANDSCAPE, INVERTED_LANDSCAPE and INVERTED_PORTRAIT alike.
        return currentOrientation != Orientation.PORTRAIT;
    }
}
