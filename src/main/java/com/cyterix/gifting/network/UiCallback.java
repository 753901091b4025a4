/*
 * Declares three callbacks a network layer reports to: delivered data, an error with its codes,
 * and a connection failure.
 */
package com.cyterix.gifting.network;

import com.torrino.network.Callbacks;

/**
 * The Interface UiCallback.
 */
public interface UiCallback extends Callbacks<Object> {

    public void onNetDataDone(Object resObj, int resultCode);

    public void onNetError(int errorCode, Object resObj, int resultCode);

    /**
     * Show connection error.
     */
    public void showConnectionError();
}
