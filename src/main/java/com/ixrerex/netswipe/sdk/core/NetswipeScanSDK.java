package com.ixrerex.netswipe.sdk.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.ixrerex.netswipe.sdk.ocr.BuildInfo;
import com.ixrerex.netswipe.sdk.ocr.LibLoader;
import com.ixrerex.netswipe.sdk.support.LocalBroadcaster;
import com.ixrerex.netswipe.sdk.util.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Holds a single static instance; later create calls reuse it and replace activity, callback and
 * card types.
 */
public class NetswipeScanSDK {

    BroadcastReceiver scanReceiver = new ScanReceiver(this);

    private static NetswipeScanSDK instance;

    INetswipeScannerCallback callback;
    Activity activity;
    ScanController controller;

    private NetswipeScanSDK(Activity rootActivity, String merchantApiToken, String merchantApiSecret, INetswipeScannerCallback callback, ArrayList supportedCardTypes) {
        this.callback = callback;
        this.activity = rootActivity;

        controller = new ScanController(rootActivity, merchantApiToken, merchantApiSecret);
        controller.setSupportedCardTypes(supportedCardTypes);
    }

    private void setSupportedCardTypes(ArrayList supportedCardTypes) {
        controller.setSupportedCardTypes(supportedCardTypes);
    }

    /**
     * Runs ls -la and checks the mode string for the set-user-ID bit in the owner execute slot;
     * any exception or a null first line (matches throws) yields false.
     */
    private boolean isSetUserIdBinary(String absolutePath) {
        try {
            Process p = Runtime.getRuntime().exec("ls -la " + absolutePath);
            p.waitFor();
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String o = br.readLine();

            Logger.log("NetswipeScanSDK", o);

            // The "|" inside the brackets is a literal character, not alternation, so it also
            // matches; e.g. "-rwsr-xr-x" matches.
            if (o.matches("-[r|-][w|-]s[r|-][w|-][x|s|-].*")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.log("NetswipeScanSDK", absolutePath + " is not set-user-ID");

        return false;
    }

    /**
     * Returns a singleton reference to a Net Swipe Scan SDK instance.
     * Returns null if the platform is not supported and no instance exists yet.
     */
    public static NetswipeScanSDK createNetswipeScanner(Activity rootActivity, String merchantApiToken, String merchantApiSecret, INetswipeScannerCallback callback, ArrayList supportedCardTypes) {
        if (instance == null) {
            Logger.log("NetswipeScanSDK", "SDK Build Version: " + BuildInfo.sdkVersion + ", OCR Build Version: " + BuildInfo.ocrVersion);

            // On an unsupported platform no instance is made, the callback is told, and null is
            // returned; a later call checks again.
            if (LibLoader.isSupportedPlatform(rootActivity)) {
                instance = new NetswipeScanSDK(rootActivity, merchantApiToken, merchantApiSecret, callback, supportedCardTypes);
            } else {
                callback.platformNotSupported();
            }
        } else {
            // Existing instance: the new token and secret are ignored, since the controller was
            // built once.
            instance.setRootActivity(rootActivity);
            instance.setCallback(callback);
            instance.setSupportedCardTypes(supportedCardTypes);
        }
        return instance;
    }

    /**
     * Enables or disables manual entry of the card details.
     */
    public void allowManualCardDetailInput(boolean enabled) {
        controller.setCardDetailsInputEnabled(enabled);
    }

    /**
     * Enables or disables manual key-in of the card information.
     */
    public void allowManualCardInformationInput(boolean enabled) {
        controller.setKeyInEnabled(enabled);
    }

    /**
     * Closes all activities of the SDK.
     */
    public void closeNetswipeScanner() {
        // Stop and close all SDK activities
        Intent intent = new Intent("com.ixrerex.sdk.ACTION_FINISH_ALL_ACTIVITIES");
        LocalBroadcaster.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Checks if the device is rooted, i.e. whether a set-user-ID su binary is found on the PATH.
     */
    public boolean isRooted() {
        boolean found = false;

        // Splitting assumes PATH is set; a missing PATH makes getenv return null and this throws.
        for (String binPath : System.getenv("PATH").split(":")) {
            File f = new File(binPath + "/su");
            if (f.exists() && isSetUserIdBinary(f.getAbsolutePath())) {
                Logger.log("NetswipeScanSDK", "Found adequate su binary at " + f.getAbsolutePath());

                found = true;
                // Stops at the first su that passes, so later PATH entries are not checked.
                break;
            }
        }

        return found;
    }

    /**
     * Opens the Net Swipe Scanner.
     */
    public void openNetswipeScanner() {
        // Register for broadcasts
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixrerex.sdk.ACTION_USER_CANCELED");
        filter.addAction("com.ixrerex.sdk.ACTION_ENTER_CARD_DETAILS_FINISHED");
        filter.addAction("com.ixrerex.sdk.ACTION_NEW_SCAN_REFERENCE_RECEIVED");
        // Must be registered before scanning starts so the first scan-reference broadcast is not
        // missed; ScanReceiver unregisters it on cancel or finish.
        LocalBroadcaster.getInstance(activity).registerReceiver(scanReceiver, filter);

        // Listen for scan events and start location updates
        controller.startScanning();

        // Open the scan activity
        controller.openScanCardActivity();
    }

    /**
     * @param color integer (use android.graphics.Color)
     */
    public void setActionBarBorderColor(int color) {
        controller.setBorderColor(color);
    }

    /**
     * Sets the glowing flash color.
     */
    public void setActionBarGlowingFlashColor(int color) {
        controller.setGlowingFlashColor(color);
    }

    /**
     * Sets the gradient colors of the action bar.
     *
     * @param rgb int array with two colors.
     */
    public void setActionBarGradientColors(int[] rgb) {
        controller.setGradientColors(rgb);
    }

    /**
     * Sets a custom icon to be shown in the action bar.
     */
    public void setActionBarIcon(Bitmap logo) {
        controller.setCustomIcon(logo);
    }

    /**
     * @param color integer (use android.graphics.Color)
     */
    public void setActionBarOverflowColor(int color) {
        controller.setOverflowColor(color);
    }

    /**
     * @param color integer (use android.graphics.Color)
     */
    public void setActionBarTextColor(int color) {
        controller.setTextColor(color);
    }

    /**
     * Sets the callback to obtain scan reference and card data (if any)
     */
    public void setCallback(INetswipeScannerCallback callback) {
        this.callback = callback;
    }

    /**
     * Defines a custom icon for the camera chooser icon in the action bar.
     *
     * @param icon The icon to display.
     */
    public void setCameraChooserIcon(Bitmap icon) {
        controller.setCameraChooserIcon(icon);
    }

    /**
     * Set true to enable additional debug logging.
     */
    public void setDebugLog(boolean enabled) {
        Logger.enabled = enabled;
    }

    /**
     * Defines a custom icon for the flash (off-state) icon in the action bar.
     *
     * @param icon The icon to display.
     */
    public void setFlashOffIcon(Bitmap icon) {
        controller.setFlashOffIcon(icon);
    }

    /**
     * Defines a custom icon for the flash (on-state) icon in the action bar.
     *
     * @param icon The icon to display.
     */
    public void setFlashOnIcon(Bitmap icon) {
        controller.setFlashOnIcon(icon);
    }

    /**
     * Defines a custom icon for the manual key in icon in the action bar.
     *
     * @param icon The icon to display.
     */
    public void setKeyInIcon(Bitmap icon) {
        controller.setKeyInIcon(icon);
    }

    /**
     * Sets the maximum of retries for a single transaction.
     * Values below 1 are ignored. By default, unlimited retries are allowed.
     */
    public void setMaxScanAttempts(int attempts) {
        controller.setMaxScanAttempts(attempts);
    }

    /**
     * Defines a custom icon for the overflow menu icon in the action bar.
     *
     * @param icon The icon to display.
     */
    public void setOverflowIcon(Bitmap icon) {
        controller.setOverflowIcon(icon);
    }

    /**
     * Re-assigns the root activity used for broadcasts.
     */
    public void setRootActivity(Activity rootActivity) {
        this.activity = rootActivity;
    }

    /**
     * Sets the sound effect id passed to the scanner. Defaults to -1.
     */
    public void setSoundEffect(int id) {
        controller.setPlaySoundEffect(id);
    }

    /**
     * Sets the font, which shall be used within the SDK views.
     */
    public void setTypeface(Typeface font) {
        controller.setTypeface(font);
    }

    /**
     * If set to true, the scanner may vibrate the device.
     * By default, the device won't vibrate.
     */
    public void setVibrateEffect(boolean vibrate) {
        controller.setVibrateEnabled(vibrate);
    }
}
