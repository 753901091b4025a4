/*
 * Re-delivers each UiCallback call on the handler's thread by posting a Runnable that forwards it
 * to the wrapped callback, so network code running on any thread can report to it.
 */
package com.cyterix.gifting.network;

import android.os.Handler;

/**
 * The Class UiHandler.
 */
public class UiHandler extends Handler implements UiCallback {

    public static final int DATA_OK = 11;
    public static final int DATA_ERR = 22;
    private UiCallback _uiCallbacks;

    public UiHandler(UiCallback cb) {
        // The no-argument Handler constructor binds to the current thread's looper, so construct
        // this on the thread the callbacks should run on.
        super();
        setUiCallbacks(cb);
    }

    public UiCallback getUiCallbacks() {
        return _uiCallbacks;
    }

    protected void setUiCallbacks(UiCallback cb) {
        this._uiCallbacks = cb;
    }


    @Override
    public void onNetDataDone(final Object object, final int operationKey) {
        this.post(new Runnable() {
            @Override
            public void run() {
                // The wrapped callback is read when this runs, not when it is posted, so a later
                // setUiCallbacks redirects calls already queued.
                _uiCallbacks.onNetDataDone(object, operationKey);
            }
        });
    }

    @Override
    public void onNetError(final int errType, final Object resObj, final int operationKey) {
        this.post(new Runnable() {
            @Override
            public void run() {
                _uiCallbacks.onNetError(errType, resObj, operationKey);
            }
        });
    }

    @Override
    public void showConnectionError() {
        this.post(new Runnable() {
            @Override
            public void run() {
                _uiCallbacks.showConnectionError();
            }
        });
    }

}
