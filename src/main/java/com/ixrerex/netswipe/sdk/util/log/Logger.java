package com.ixrerex.netswipe.sdk.util.log;

import android.util.Log;

/**
 * The SDK's one logger. Debug output is written only when the host turned it on
 * (NetswipeScanSDK.setDebugLog); warnings and errors are always written.
 */
public class Logger {

    /**
     * One process-wide switch, read on every call. Only log and debug check it.
     */
    public static boolean enabled = false;

    public static void log(String tag, String message) {
        // A null message is written as the text "null".
        if (enabled) Log.i(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        if (enabled) Log.d(tag, String.valueOf(message));
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
