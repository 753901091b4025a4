package com.ixrerex.netswipe.sdk.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The SDK's in-process broadcasts (the com.ixrerex.sdk.ACTION_* intents), sent through the support
 * library's LocalBroadcastManager of the application. A queued broadcast reaches the receivers on
 * the main thread, so it may be sent from the remote tasks' worker threads.
 */
public class LocalBroadcaster {

    private final LocalBroadcastManager manager;

    private LocalBroadcaster(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    public static LocalBroadcaster getInstance(Context context) {
        // A new wrapper per call, but all share the application's one LocalBroadcastManager, so a
        // receiver registered through one is reached through another.
        return new LocalBroadcaster(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    public void sendBroadcast(Intent intent) {
        sendBroadcast(intent, true);
    }

    /**
     * @param queued true to deliver on the main thread later, false to deliver now on this thread
     */
    public void sendBroadcast(Intent intent, boolean queued) {
        if (queued) {
            manager.sendBroadcast(intent);
        } else {
            // Runs the receivers before returning, on the calling thread; from a worker thread
            // they run off the main thread.
            manager.sendBroadcastSync(intent);
        }
    }
}
