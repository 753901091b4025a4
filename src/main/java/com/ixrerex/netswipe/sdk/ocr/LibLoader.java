package com.ixrerex.netswipe.sdk.ocr;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.ixrerex.netswipe.sdk.util.log.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;

/**
 * Loads the native card-recognition library and describes the device for the remote OCR request.
 */
public class LibLoader {

    /** CPU types the native library is built for. */
    private static final String[] SUPPORTED_ABIS = {"armeabi-v7a", "arm64-v8a", "x86", "x86_64"};

    /**
     * Set only after a successful load, so a failed load is tried again on the next call.
     */
    private static boolean loaded = false;

    public static boolean requiredAPI(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    /**
     * The scanner needs camera ids (API level 9) and a CPU the native library is built for.
     */
    public static boolean isSupportedPlatform(Context context) {
        // Only the primary ABI counts: a device whose first ABI is unlisted is rejected even if it
        // also runs a listed one.
        return requiredAPI(9) && Arrays.asList(SUPPORTED_ABIS).contains(getCpuFamily(context));
    }

    /**
     * Loads libjniInterface once; when the library is not installed the failure is logged and the
     * engine classes must do without it.
     */
    public static synchronized void loadJniInterfaceLib(Context context) {
        if (loaded) return;
        try {
            System.loadLibrary("jniInterface");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            Logger.error("LibLoader", "native library not loaded: " + e.getMessage());
        }
    }

    public static int getCpuCount(Context context) {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getCpuFamily(Context context) {
        // SUPPORTED_ABIS exists from API 21 and lists the preferred ABI first; older devices
        // report CPU_ABI.
        return requiredAPI(21) && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }

    /**
     * The "Features" (ARM) or "flags" (x86) line of /proc/cpuinfo, or "" when there is none.
     */
    public static String getCpuFeatures(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.startsWith("Features") || line.startsWith("flags")) {
                        // Keeps the text after the first colon, e.g. "Features : neon vfp" gives
                        // "neon vfp"; without a colon the whole line is returned. The first
                        // matching line wins.
                        return line.substring(line.indexOf(':') + 1).trim();
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // Any read failure, e.g. no /proc/cpuinfo, ends in the empty result.
            Logger.debug("LibLoader", "no cpuinfo: " + e.getMessage());
        }
        return "";
    }

    public static String getDeviceId(Context context) {
        // getString returns null when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
