package com.ixrerex.netswipe.sdk.remote;

import com.ixrerex.netswipe.sdk.core.NetswipeCardInformation;
import com.ixrerex.netswipe.sdk.enums.BackofficeState;

/**
 * What RemoteManager and its tasks report to the scan session.
 */
public interface RemoteEventListener {

    /**
     * The failure callbacks carry no detail, so a listener tells causes apart only by which one is
     * called.
     */
    void onNoNetwork();

    void onConnectionTimeout();

    void onHostUnreachable();

    void onBadCredentials();

    void onUnknownError();

    /** The server's reference of a new OCR request. */
    void onRequestReference(String requestReference);

    /**
     * requestReference identifies the OCR request this result belongs to.
     */
    void onCardInformation(NetswipeCardInformation cardInformation, String requestReference, boolean expiryDateProvided);

    /** The server read no card in the image. */
    void onNoCardInformation();

    /** One poll of a back-office request still being read. */
    void onPollingProgress(int progressCount, BackofficeState state, NetswipeCardInformation cardInformation,
                           String requestReference, boolean expiryDateProvided);
}
